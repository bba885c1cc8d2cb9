/*
 * Logs a seed user in, taps 注销登录 in the More list, and checks that the saved credentials, the
 * session fields and MyApplication's flag are cleared and that an empty login screen opens. It
 * then taps 商户二维码 on the same list to check that, with no session, it starts nothing.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.dordeza.tools.MyApplication;

@RunWith(AppTestRunner.class)
public class LogoutTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void logOutClearsCredentialsAndSessionAndOpensAnEmptyLogin() {
		UserApplication app = Jobs.logIn("13800000002", "123456");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// The row is found by its text, not its position; the idle runs the work the click posted.
		shadowOf((ListView) more.findViewById(R.id.lv_more)).clickFirstItemContainingText("注销登录");
		shadowOf(Looper.getMainLooper()).idle();

		// userInfo, opened with mode 0, is the preference file the logout is expected to clear.
		SharedPreferences sp = more.getSharedPreferences("userInfo", 0);
		assertFalse(sp.contains("username"));
		assertFalse(sp.contains("password"));
		assertFalse(app.isDl());
		assertFalse(MyApplication.getInstance().isLogin());
		// Numeric session fields fall back to 0 and string fields to null.
		assertEquals(0, app.getUserid());
		assertEquals(0, app.getType());
		assertNull(app.getPhone());
		assertNull(app.getBusinessId());
		assertNull(app.getBalance());
		// The login screen is built from the intent the logout started.
		MainActivity login = Robolectric.buildActivity(MainActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		assertEquals("", Jobs.text(login, R.id.username));
		assertEquals("", Jobs.text(login, R.id.pwd));

		// Back from the login screen to the same list: 商户二维码 opens nothing
		shadowOf(more).clearNextStartedActivities();
		shadowOf((ListView) more.findViewById(R.id.lv_more)).clickFirstItemContainingText("商户二维码");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(more).getNextStartedActivity());
	}
}
