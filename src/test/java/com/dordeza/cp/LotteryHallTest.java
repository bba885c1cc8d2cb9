/*
 * Tests the lottery tab screen and the game hall on a fresh backend. Logged in, opening the tabs
 * credits the daily login reward (1000 to 1002) and its radio buttons switch tabs by tag. The test
 * then launches the buy tab's intent itself as the hall, checks the hall's seven cells against
 * names and descriptions, and taps one to start its picker. Logged out, the tab screen toasts,
 * starts MainActivity, finishes, and leaves ShowLotteryTab in the application's getCla.
 */
package com.dordeza.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.MainActivity;
import com.dordeza.R;
import com.dordeza.UserApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The lottery hall: its tabs when logged in, the games' cells with the server's descriptions; login first when not. */
@RunWith(AppTestRunner.class)
public class LotteryHallTest {

	@Before
	public void setUp() throws Exception {
		Picks.freshBackend();
	}

	@Test
	public void loggedInShowsTabsRewardAndGames() {
		Jobs.logIn("13800000001", "123456");
		ShowLotteryTab tabs = Robolectric.buildActivity(ShowLotteryTab.class).setup().get();
		assertEquals("每日登录奖励2元已存入您的彩票账户", ShadowToast.getTextOfLatestToast());
		assertEquals(1002.0, Picks.balance("13800000001"), 0);
		TabHost host = tabs.getTabHost();
		tabs.findViewById(R.id.r_hemai).performClick();
		assertEquals("hemai", host.getCurrentTabTag());
		tabs.findViewById(R.id.radio_button2).performClick();
		assertEquals("info", host.getCurrentTabTag());
		// Tab content here is an intent, so the test reads the buy tab's intent and launches the
		// hall itself from it.
		Intent buy = shadowOf(shadowOf(host).getSpecByTag("buy")).getContentAsIntent();
		assertEquals(ShowLotteryType.class.getName(), buy.getComponent().getClassName());

		ShowLotteryType hall = Robolectric.buildActivity(ShowLotteryType.class, buy).setup().get();
		GridView grid = (GridView) hall.findViewById(R.id.gridviewcp);
		String[] names = { "双色球", "福彩3D", "大乐透", "七乐彩", "排列3", "排列5", "七星彩" };
		String[] descs = { "2元可中1000万，每周二四日开奖", "每天开奖，单注奖金1040元", "3元追加可中1600万", "30选7，每周一三五开奖",
				"每天开奖，猜中3位赢1040元", "每天开奖，单注奖金10万元", "2元可中500万，每周二五日开奖" };
		assertEquals(7, grid.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			// Each cell is built by the adapter directly with no view to reuse, so every position
			// is checked whether or not the grid laid it out.
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(names[i] + " " + descs[i], ((TextView) cell.findViewById(R.id.ItemText)).getText() + " "
					+ ((TextView) cell.findViewById(R.id.desjc)).getText());
		}
		// Cell 6 is 七星彩: tapping it starts SevenStar with type 8, and the hall finishes.
		assertEquals("SevenStar type=8", Picks.extras(Picks.tapCell(hall, 6)));
		assertTrue(hall.isFinishing());
	}

	@Test
	public void loggedOutSendsToLogin() {
		ShowLotteryTab tabs = Robolectric.buildActivity(ShowLotteryTab.class).setup().get();
		assertEquals("您未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tabs.isFinishing());
		// The application records ShowLotteryTab through getCla when the logged-out user is sent
		// to MainActivity.
		assertEquals(ShowLotteryTab.class, ((UserApplication) RuntimeEnvironment.getApplication()).getCla());
	}
}
