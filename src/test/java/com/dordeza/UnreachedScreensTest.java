package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dordeza.cp.ElevenSFive;
import com.dordeza.cp.FootBall;
import com.dordeza.goods.GoodsInfo;
import com.dordeza.more.Share;
import com.dordeza.pay.Deposit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		for (int i = 0; i < 500 && notice.getText().length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(notice.getText().toString(), notice.getText().toString().matches("\\d+期  "));
		assertTrue(text(pick, R.id.tv_endtime).matches("\\d+分[0-5]?\\d秒"));

		GridView grid = (GridView) pick.findViewById(R.id.gv_unit);
		for (int position : new int[] { 0, 3, 5, 7, 10 }) {
			grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		}
		assertEquals("10注", text(pick, R.id.tv_num));
		assertEquals("20元", text(pick, R.id.tv_price));
		assertEquals(5, picked(grid));
		assertTrue(picked(grid.getAdapter().getView(0, null, grid)));

		pick.findViewById(R.id.bt_random).performClick();
		assertEquals("1注", text(pick, R.id.tv_num));
		assertEquals(2, picked(grid));
	}

	@Test
	public void othersOpenAsSetUp() throws Exception {
		GoodsInfo goods = Robolectric.buildActivity(GoodsInfo.class).setup().get();
		assertEquals("商品详情", text(goods, R.id.tv_title));
		Spanned price = (Spanned) ((TextView) goods.findViewById(R.id.market_price)).getText();
		assertEquals(1, price.getSpans(0, price.length(), StrikethroughSpan.class).length);
		String page = shadowOf((WebView) goods.findViewById(R.id.web)).getLastLoadedUrl();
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
		assertEquals("消息", text(Robolectric.buildActivity(NewsActivity.class).setup().get(), R.id.textview_title));
		for (Class<? extends Activity> blank : new Class[] { ceshi.class, Share.class, Deposit.class }) {
			assertTrue(Robolectric.buildActivity(blank).setup().get().getWindow().getDecorView().isShown());
		}
	}

	static int picked(GridView grid) {
		int n = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			n += picked(grid.getAdapter().getView(i, null, grid)) ? 1 : 0;
		}
		return n;
	}

	static boolean picked(View ball) {
		return ball.getBackground().getConstantState() == ball.getContext().getDrawable(R.drawable.red_ball_img2).getConstantState();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
