/*
 * Drives HomeActivity under Robolectric against the backend replacement, which is reset before
 * each test. It checks the banner rotation, the tile clicks, the double-Back exit, and the offline
 * page whose button checks the network again. Each test builds its own activity, so a toast or
 * started intent read right after a click belongs to that click.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.dordeza.cp.ShowLotteryTab;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		// Puts the backend state back to its seed data so an earlier test's logins or orders can't
		// change what this one sees.
		Jobs.freshBackend();
	}

	/** The home screen: the banner turns every 5 s, 彩票 opens the lottery hall, other tiles are not open yet, Back twice within 2 s leaves. */
	@Test
	public void home() {
		// setup() runs create, start and resume, so the banner's timer is already posted when the
		// first image is read.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ImageView banner = home.findViewById(R.id.simage);
		// The first image is benner3, and each 5-second idle moves one step: 3, 1, 2, then 3
		// again, so the loop covers a full cycle and its wrap back to the start.
		for (int art : new int[] { R.drawable.benner3, R.drawable.benner1, R.drawable.benner2, R.drawable.benner3 }) {
			// The bitmap's Robolectric shadow records the resource id it was decoded from, so that
			// id is compared instead of pixels.
			assertEquals(art, shadowOf(((BitmapDrawable) banner.getDrawable()).getBitmap()).getCreatedFromResId());
			// Moves the paused main looper's clock ahead 5 s, which runs the banner task due at
			// that moment.
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		}
		home.findViewById(R.id.ll_caipiao).performClick();
		// getNextStartedActivity consumes the intent, so a later call sees only activities started
		// after this one.
		assertEquals(ShowLotteryTab.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btn_jiudian).performClick();
		// This tile only shows a toast; it starts no screen.
		assertEquals("此功能暂未开放！", ShadowToast.getTextOfLatestToast());

		// The first Back only toasts and opens the 2-second window; the second comes with the
		// looper clock unmoved, so it falls inside that window and finishes the activity.
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	/** Offline the screen is main_page_net; its button re-checks, and once online shows the home screen. */
	@Test
	public void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the default network info so it can be restored later; null makes the manager
		// report no network.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Offline, the activity shows main_page_net instead of the home layout, so the banner view
		// does not exist.
		assertNull(home.findViewById(R.id.simage));
		home.findViewById(R.id.bt_net).performClick();
		assertEquals("网络状态异常", ShadowToast.getTextOfLatestToast());
		assertNull(home.findViewById(R.id.simage));

		// With the saved info back, the same button swaps in the home layout; the lottery tile
		// then being found and working proves it was built.
		shadowOf(cm).setActiveNetworkInfo(online);
		home.findViewById(R.id.bt_net).performClick();
		home.findViewById(R.id.ll_caipiao).performClick();
		assertEquals(ShowLotteryTab.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Only the key-down is sent; home() shows it is enough for the activity to react.
	 */
	private static void back(HomeActivity home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
