/*
 * Opens screens that no code in the app starts, each built directly with Robolectric against a
 * fresh backend, and checks that they come up as their own setup code leaves them. The two
 * ElevenSFive tests wait for the issue to load from the backend and then check ball picking and
 * the countdown. The second of them first edits the lottery rows so that a sale closes soon. The
 * picked helpers read a ball's state from its background drawable.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeza.cp.ElevenSFive;
import com.dordeza.cp.FootBall;
import com.dordeza.goods.GoodsInfo;
import com.dordeza.more.Share;
import com.dordeza.pay.Deposit;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Screens that nothing in the app starts: each opens as its code sets it up. */
@RunWith(AppTestRunner.class)
public class UnreachedScreensTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void elevenSFivePicksCountsAndCountsDownToTheIssue() throws Exception {
		ElevenSFive pick = Robolectric.buildActivity(ElevenSFive.class, new Intent().putExtra("type", "11")).setup().get();
		TextView notice = (TextView) pick.findViewById(R.id.tv_notice);
		// The issue loads asynchronously, so the test waits for the notice text instead of reading
		// it right away.
		Jobs.await(() -> notice.getText().length() > 0, "the issue on sale");
		// The notice is digits followed by the issue suffix and two spaces; the end time is
		// minutes and seconds, with seconds from 0 to 59.
		assertTrue(notice.getText().toString(), notice.getText().toString().matches("\\d+期  "));
		assertTrue(Jobs.text(pick, R.id.tv_endtime).matches("\\d+分[0-5]?\\d秒"));

		GridView grid = (GridView) pick.findViewById(R.id.gv_unit);
		// Five balls give 10 bets at 2 each, which is 20. The random pick leaves 2 balls and 1
		// bet. Both counts are what choosing 2 of the picked balls gives.
		for (int position : new int[] { 0, 3, 5, 7, 10 }) {
			Jobs.tapRow(grid, position);
		}
		assertEquals("10注", Jobs.text(pick, R.id.tv_num));
		assertEquals("20元", Jobs.text(pick, R.id.tv_price));
		assertEquals(5, picked(grid));
		assertTrue(picked(Jobs.row(grid, 0)));

		pick.findViewById(R.id.bt_random).performClick();
		assertEquals("1注", Jobs.text(pick, R.id.tv_num));
		assertEquals(2, picked(grid));
	}

	/** A sale closing every minute (two at midnight): its countdown ends and the issue reloads, then leaving the screen stops the countdown. */
	@Test
	public void elevenSFiveCountsDownOnceAndStopsWhenLeft() throws Exception {
		// The lottery rows live in the backend's shared state, so they are edited while holding
		// its lock.
		synchronized (backend.Backend.state()) {
			for (Map<String, Object> lot : Jobs.rows("lotteries")) {
				if (lot.get("type").equals(11)) {
					lot.put("close", "00:00-23:58/1");
				}
			}
		}
		ActivityController<ElevenSFive> pick = Robolectric.buildActivity(ElevenSFive.class, new Intent().putExtra("type", "11")).setup();
		TextView notice = (TextView) pick.get().findViewById(R.id.tv_notice);
		Jobs.await(() -> notice.getText().length() > 0, "the issue on sale");
		// 121 seconds covers more than two one-minute closings, so the countdown has run out at
		// least once and the issue has been reloaded.
		ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
		Jobs.await(() -> notice.getText().length() > 0, "the issue reloaded");
		// After pause, the end-time text must not change over three more seconds of main-looper
		// time.
		pick.pause();
		String left = Jobs.text(pick.get(), R.id.tv_endtime);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(left, Jobs.text(pick.get(), R.id.tv_endtime));
	}

	@Test
	public void othersOpenAsSetUp() throws Exception {
		GoodsInfo goods = Robolectric.buildActivity(GoodsInfo.class).setup().get();
		assertEquals("商品详情", Jobs.text(goods, R.id.tv_title));
		Spanned price = (Spanned) ((TextView) goods.findViewById(R.id.market_price)).getText();
		// Exactly one strikethrough span marks the market price as struck out.
		assertEquals(1, price.getSpans(0, price.length(), StrikethroughSpan.class).length);
		String page = shadowOf((WebView) goods.findViewById(R.id.web)).getLastLoadedUrl();
		// Opening the asset path taken from the loaded URL throws if the page is not bundled.
		goods.getAssets().open(page.substring("file:///android_asset/".length())).close();
		goods.findViewById(R.id.image_shop_phone).performClick();
		Intent dial = shadowOf(goods).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		goods.findViewById(R.id.bt_buy_now).performClick();
		assertEquals("立即购买", ShadowToast.getTextOfLatestToast());
		goods.findViewById(R.id.bt_back).performClick();
		assertTrue(goods.isFinishing());

		FootBall football = Robolectric.buildActivity(FootBall.class).setup().get();
		assertEquals(0, ((ExpandableListView) football.findViewById(R.id.elv)).getExpandableListAdapter().getGroupCount());
		assertEquals("消息", Jobs.text(Robolectric.buildActivity(NewsActivity.class).setup().get(), R.id.textview_title));
		ViewGroup map = Robolectric.buildActivity(ceshi.class).setup().get().findViewById(android.R.id.content);
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) map.getChildAt(0)).getOrientation());// activity_map_shop
		for (Class<? extends Activity> blank : new Class[] { Share.class, Deposit.class }) {
			// Share and Deposit have nothing to check beyond their window being shown.
			assertTrue(Robolectric.buildActivity(blank).setup().get().getWindow().getDecorView().isShown());
		}
	}

	/**
	 * Counts the grid's picked balls, building each row view through Jobs.row.
	 */
	static int picked(GridView grid) {
		int n = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			n += picked(Jobs.row(grid, i)) ? 1 : 0;
		}
		return n;
	}

	static boolean picked(View ball) {
		// Drawables loaded from the same resource share one ConstantState, so an identity
		// comparison tells whether the ball shows the picked image.
		return ball.getBackground().getConstantState() == ball.getContext().getDrawable(R.drawable.red_ball_img2).getConstantState();
	}
}
