/*
 * Follows the app from its launcher entry: after a delay the splash screen starts the tab screen,
 * and the home tab is the first one shown. Tapping a tab that needs a user while logged out keeps
 * the home tab selected, shows a toast and starts the login screen. Logging in there starts Pay,
 * and once a user is logged in, a tab tap switches tabs directly.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dordeza.cp.WelcomeActivity;

@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void splashOpensHomeAndOtherTabsAskForLoginFirst() {
		// The manifest's launcher activity must be the splash screen.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dordeza");
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		// Advancing the main looper by two seconds runs the splash screen's delayed start of the
		// tab screen.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		TabHost host = tabs.getTabHost();
		assertEquals("tab_tag_home", host.getCurrentTabTag());
		// The home tab's content Intent is built into HomeActivity to check that its layout
		// loaded.
		Intent home = shadowOf(shadowOf(host).getSpecByTag("tab_tag_home")).getContentAsIntent();
		assertNotNull(Robolectric.buildActivity(HomeActivity.class, home).setup().get().findViewById(R.id.ll_caipiao));

		// 未登录点“我的”：先登录，登录后打开“我的”
		tabs.findViewById(R.id.radio_button2).performClick();
		assertEquals("您未登录", ShadowToast.getTextOfLatestToast());
		assertEquals("tab_tag_home", host.getCurrentTabTag());
		Intent login = shadowOf(tabs).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
		Jobs.type(main, R.id.username, "13800000001");
		Jobs.type(main, R.id.pwd, "123456");
		// button1 submits the typed phone number and password.
		main.findViewById(R.id.button1).performClick();
		assertEquals(Pay.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// 已登录：标签直接切换
		tabs.findViewById(R.id.radio_button4).performClick();
		assertEquals("tab_tag_more", host.getCurrentTabTag());
	}
}
