/*
 * Exercises login on MainActivity. It covers a successful login filling UserApplication's session,
 * the push tags and the remembered credentials, and the keep checkbox. It also covers
 * wrong-password and unknown-user refusals, and network failure for the login, register and
 * forgot-password buttons. MyApplication's login flag and PushManager are reached statically, so
 * setUp clears them as well as the backend, keeping one test's login out of the next.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.baidu.android.pushservice.PushManager;
import com.dordeza.tools.MyApplication;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
		MyApplication.getInstance().setLogin(false);
		PushManager.reset();
	}

	@Test
	public void logInStoresTheSessionAndRemembersTheCredentials() {
		// Seed user 13800000002 logs in with user id 2, type 2, the business id and balance
		// asserted below. The login also sets MyApplication's login flag and a push tag.
		MainActivity main = logIn("13800000002", "123456");
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		UserApplication app = (UserApplication) main.getApplication();
		assertTrue(app.isDl());
		assertEquals(2, app.getUserid());
		assertEquals("13800000002", app.getPhone());
		assertEquals(2, app.getType());
		assertEquals("1000000001", app.getBusinessId());
		assertEquals("500", app.getBalance());
		assertTrue(MyApplication.getInstance().isLogin());
		assertTrue(PushManager.getTags().contains("乐付商户"));
		assertEquals(MainTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// “记住密码”：下次打开登录页已填好
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second login screen reads the stored credentials back, because keep is ticked by
		// default; the next test unticks it.
		assertEquals("13800000002", Jobs.text(again, R.id.username));
		assertEquals("123456", Jobs.text(again, R.id.pwd));
	}

	@Test
	public void untickedKeepForgetsTheCredentials() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((CheckBox) main.findViewById(R.id.keep)).setChecked(false);
		// With keep unticked the login still creates a session, as the next line shows, but no
		// credentials are filled in afterwards.
		tapLogIn(main, "13800000001", "123456");
		assertTrue(((UserApplication) main.getApplication()).isDl());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("", Jobs.text(again, R.id.username));
		assertEquals("", Jobs.text(again, R.id.pwd));
	}

	@Test
	public void failedLoginsSayWhyAndKeepTheUserOut() {
		// The same activity is reused for the unknown number, so each toast check reads the
		// message of the attempt just made.
		MainActivity main = logIn("13800000001", "654321");
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		tapLogIn(main, "13900000000", "123456");
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(((UserApplication) main.getApplication()).isDl());
		// Neither failed attempt started MainTabActivity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkEachButtonSaysSo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Backend.down makes requests fail while the device still reports a network. The reset in
		// finally brings the backend back even if the tap throws, so later tests don't start with
		// it down.
		Backend.down();
		try {
			tapLogIn(main, "13800000001", "123456");
		} finally {
			Backend.reset();
		}
		assertEquals("网络状态异常", ShadowToast.getTextOfLatestToast());
		assertFalse(((UserApplication) main.getApplication()).isDl());

		// 设备无网络：注册、忘记密码都不打开
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Clearing the toast record makes shownToastCount count only the two clicks that follow,
		// one toast each.
		ShadowToast.reset();
		main.findViewById(R.id.button2).performClick();
		main.findViewById(R.id.forgetTv).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("网络状态异常", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static MainActivity logIn(String phone, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tapLogIn(main, phone, password);
		return main;
	}

	/**
	 * Unlike Jobs.logIn, this does not idle the main looper; the callers read the toast straight
	 * after the click.
	 */
	private static void tapLogIn(MainActivity main, String phone, String password) {
		Jobs.type(main, R.id.username, phone);
		Jobs.type(main, R.id.pwd, password);
		main.findViewById(R.id.button1).performClick();
	}
}
