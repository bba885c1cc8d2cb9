/*
 * Tests the account record screens against a fresh backend with one logged-in user. Orders placed
 * through Jobs.placeOrder show up in the betting record list, its detail and gift screens, the
 * account log, and the chase-plan screens. Every list count leaves out the load-more footer, so
 * rows() gives data rows only. Tests read texts from the views of built activities. Some tests
 * write order rows straight into the backend tables, so every status code can be shown without
 * placing more orders.
 */
package com.dordeza.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;
import com.dordeza.UserApplication;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The account's records: 投注记录 with order detail and gift, 账户明细, 追号. */
@RunWith(AppTestRunner.class)
public class RecordsTest {

	/**
	 * The logged-in application from setUp; each placeOrder call books an order for this user.
	 */
	private UserApplication app;

	@Before
	public void setUp() throws Exception {
		// The backend is reset before logging in, so each test sees the same seeded users and
		// records.
		Jobs.freshBackend();
		app = Jobs.logIn("13800000001", "123456");
	}

	/** The rows a list shows, its footer left out. */
	private static int rows(ListView list) {
		// The adapter count includes footer views; a page of 10 records with its load-more footer
		// gives a count of 11 and 10 rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The status text of a record's row. */
	private static String status(ListView list, int pos) {
		// The status is read from the tvcpNum view of the row at pos.
		return Jobs.text(Jobs.row(list, pos), R.id.tvcpNum);
	}

	@Test
	public void recordOpensItsDetailWhichGivesTheTicketToAPhone() {
		// A one-period order becomes the newest record, so it is row 0 of the record list opened
		// from the My Lottery menu entry at index 2.
		String no = Jobs.placeOrder(app, 1);
		BettingRecordActivity records = Jobs.open(BettingRecordActivity.class, Jobs.myLotteryMenu(2));
		ListView list = records.findViewById(R.id.lv_myInfoid);
		assertEquals(3, rows(list));
		View row = Jobs.row(list, 0);
		assertEquals("双色球 等待出票 投注2元 自购", Jobs.text(row, R.id.tvName) + " " + Jobs.text(row, R.id.tvcpNum) + " "
				+ Jobs.text(row, R.id.tvMoney) + " " + Jobs.text(row, R.id.tvNumC));
		// Tapping row 0 starts CpInfo for that order, and its intent is taken from the records
		// activity.
		Jobs.tapRow(list, 0);
		CpInfo detail = Jobs.open(CpInfo.class, shadowOf(records).getNextStartedActivity());
		assertEquals(no + " 双色球 等待出票 01,02,03,04,05,06|07\n", Jobs.text(detail, R.id.cp_zh_info_item_info_num) + " "
				+ Jobs.text(detail, R.id.cp_zh_info_item_info_name) + " " + Jobs.text(detail, R.id.cp_zh_info_item_info_status) + " "
				+ Jobs.text(detail, R.id.cp_zh_info_item_info_tou_num));
		detail.findViewById(R.id.zscpButton).performClick();
		GiveLottery give = Jobs.open(GiveLottery.class, shadowOf(detail).getNextStartedActivity());
		assertEquals(no, Jobs.text(give, R.id.cp_giveid));
		// A ten-digit number is refused with a toast and nothing is given. The eleven-digit number
		// then succeeds.
		Jobs.type(give, R.id.giveEditText, "1380000000");
		give.findViewById(R.id.zsButton).performClick();
		assertEquals("赠送手机号码输入错误！", ShadowToast.getTextOfLatestToast());
		Jobs.type(give, R.id.giveEditText, "13800000004");
		give.findViewById(R.id.zsButton).performClick();
		assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
		// A freshly built record list has one row fewer than before (3 to 2), because the given
		// ticket has left this user's records.
		assertEquals(2, rows(Robolectric.buildActivity(BettingRecordActivity.class).setup().get().findViewById(R.id.lv_myInfoid)));
	}

	@Test
	public void filtersAndLoadsMore() {
		// Nine periods make 11 records for the user. The first page shows 10 of them, and row 10
		// is the footer that holds loadMoreButton.
		Jobs.placeOrder(app, 9);
		BettingRecordActivity records = Robolectric.buildActivity(BettingRecordActivity.class).setup().get();
		ListView list = records.findViewById(R.id.lv_myInfoid);
		assertEquals(10, rows(list));
		View more = Jobs.row(list, 10).findViewById(R.id.loadMoreButton);
		more.performClick();
		// Advancing the main looper's clock by one second lets the work posted by the tap run
		// before the rows are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(11, rows(list));
		assertEquals("已中奖", status(list, 10));
		assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());
		// Once the last page is in, the toast says there is no more and the button hides.
		assertEquals(View.GONE, more.getVisibility());
		int[] filters = { R.id.btnYiZhong, R.id.btnWeiCheng, R.id.btnDaiKai, R.id.btnAll };
		// Each filter reloads the list. 全部 shows 10 again rather than 11, because the filter
		// starts from the first page.
		int[] counts = { 1, 1, 9, 10 };
		String[] first = { "已中奖", "未中奖", "等待出票", "等待出票" };
		for (int i = 0; i < filters.length; i++) {
			records.findViewById(filters[i]).performClick();
			assertEquals(counts[i], rows(list));
			assertEquals(first[i], status(list, 0));
		}
	}

	@Test
	public void eachStatusHasOneTextOnEveryScreenAndOnlyUndrawnTicketsCanBeGiven() {
		String no = Jobs.placeOrder(app, 2);
		// The index into texts is the status code written to the order rows, from 0 to 6.
		String[] texts = { "等待出票", "已出票", "已退单", "未中奖", "已中奖", "出票中", "未知状态" };
		for (int s = 0; s < texts.length; s++) {
			for (Map<String, Object> o : Jobs.rows("orders")) {
				// The prefix match catches every row of the two-period order whose number starts
				// with no, so the record list, the detail and the chase screen all see status s.
				if (o.get("orderno").toString().startsWith(no)) {
					o.put("status", s);
				}
			}
			// CpInfo is built straight from an orderNo extra. This way the detail is checked for
			// status 6 too, which the list screens skip.
			CpInfo detail = Robolectric.buildActivity(CpInfo.class, new Intent().putExtra("orderNo", no)).setup().get();
			assertEquals(texts[s], Jobs.text(detail, R.id.cp_zh_info_item_info_status));
			// The gift button shows only for codes 0, 1 and 5.
			assertEquals(s < 2 || s == 5, detail.findViewById(R.id.zscpButton).getVisibility() == View.VISIBLE);
			if (s < 6) {
				assertEquals(texts[s], status(Robolectric.buildActivity(BettingRecordActivity.class).setup().get().findViewById(R.id.lv_myInfoid), 0));
				ListView chase = Robolectric.buildActivity(ZhuiHaoItem.class, new Intent().putExtra("orderno", no)).setup().get()
						.findViewById(R.id.lv_zh_item_info_listview);
				assertEquals(texts[s], Jobs.text(Jobs.row(chase, 0), R.id.cp_zh_item_info_item_status));
			}
		}
	}

	@Test
	public void showsBalanceAndTheLogNewestFirstTenAtATime() {
		for (int i = 0; i < 7; i++) {
			// Seven one-period orders at 2元 each take 14元. The 986元 shown equals the 1000元 top-up
			// at the end of the log less those 14元.
			Jobs.placeOrder(app, 1);
		}
		DetailActivity log = Jobs.open(DetailActivity.class, Jobs.myLotteryMenu(3));
		assertEquals("986元", Jobs.text(log, R.id.tvSurplusNum));
		ListView list = log.findViewById(R.id.livDetail);
		// Eleven adapter items: the first page of 10 log entries plus the load-more footer.
		assertEquals(11, list.getAdapter().getCount());
		View first = Jobs.row(list, 0);
		assertEquals("-2元", Jobs.text(first, R.id.tvNum));
		assertTrue(Jobs.text(first, R.id.tvType).startsWith("购彩 双色球 第"));
		View more = Jobs.row(list, 10).findViewById(R.id.loadMoreButton);
		more.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Load-more adds one older entry, the 1000元 top-up, at row 10, and then reports there is
		// no more.
		assertEquals(12, list.getAdapter().getCount());
		View last = Jobs.row(list, 10);
		assertEquals("充值 1000元", Jobs.text(last, R.id.tvType) + " " + Jobs.text(last, R.id.tvNum));
		assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void loadMoreTappedTwiceAddsTheLastPageOnce() {
		// Seven orders with periods 9, 1, 1, 1, 1, 1 and 1 fill the record list with more than one
		// page and the log with exactly 11 entries.
		for (int periods : new int[] { 9, 1, 1, 1, 1, 1, 1 }) {
			Jobs.placeOrder(app, periods);
		}
		ListView[] lists = { Robolectric.buildActivity(BettingRecordActivity.class).setup().get().findViewById(R.id.lv_myInfoid),
				Robolectric.buildActivity(DetailActivity.class).setup().get().findViewById(R.id.livDetail) };
		// The full totals per list: 17 records and 11 log entries. A second page appended twice
		// would give more.
		int[] all = { 17, 11 };
		for (int i = 0; i < lists.length; i++) {
			ListView list = lists[i];
			View more = Jobs.row(list, 10).findViewById(R.id.loadMoreButton);
			more.performClick();
			// Both taps land before the delayed load runs, so the test checks that the remaining
			// page is still added only once.
			more.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(all[i], rows(list));
		}
	}

	@Test
	public void chasePlanOpensItsDetailAndTheIssueOrder() {
		// A three-period order becomes one fixed-number chase plan: 1 of 3 issues sold, 3 × 2元 =
		// 6元 in all.
		String no = Jobs.placeOrder(app, 3);
		ZhuiHaoActivity plans = Jobs.open(ZhuiHaoActivity.class, Jobs.myLotteryMenu(4));
		ListView list = plans.findViewById(R.id.liv_cp_zh);
		assertEquals(1, list.getAdapter().getCount());
		View row = Jobs.row(list, 0);
		assertEquals("双色球 已售1期/总3期 6元 固定号码追号", Jobs.text(row, R.id.txt_zhuihao_item_name) + " " + Jobs.text(row, R.id.txt_zhuihao_item_status) + " "
				+ Jobs.text(row, R.id.txt_zhuihao_item_money) + " " + Jobs.text(row, R.id.txt_zhuihao_item_type));
		Jobs.tapRow(list, 0);
		ZhuiHaoItem plan = Jobs.open(ZhuiHaoItem.class, shadowOf(plans).getNextStartedActivity());
		assertEquals("双色球 已追1期/共3期 6元 0元", Jobs.text(plan, R.id.img_zhuihao_item_name) + " " + Jobs.text(plan, R.id.btn_zh_item_info_yizhui)
				+ " " + Jobs.text(plan, R.id.txt_zhuihao_item_tmoney) + " " + Jobs.text(plan, R.id.txt_zhuihao_item_zmoney));
		ListView issues = plan.findViewById(R.id.lv_zh_item_info_listview);
		// The issue list starts out visible. The first tap on chakan hides it and the second shows
		// it again.
		plan.findViewById(R.id.btn_zh_item_info_chakan).performClick();
		assertEquals(View.GONE, issues.getVisibility());
		plan.findViewById(R.id.btn_zh_item_info_chakan).performClick();
		assertEquals(View.VISIBLE, issues.getVisibility());
		View issue = Jobs.row(issues, 0);
		assertEquals("2元 等待出票", Jobs.text(issue, R.id.cp_zh_item_info_item_money) + " " + Jobs.text(issue, R.id.cp_zh_item_info_item_status));
		Jobs.tapRow(issues, 0);
		// Tapping an issue opens CpInfo for the same order number and the same issue number as the
		// tapped row.
		CpInfo order = Jobs.open(CpInfo.class, shadowOf(plan).getNextStartedActivity());
		assertEquals(no, Jobs.text(order, R.id.cp_zh_info_item_info_num));
		assertEquals(Jobs.text(issue, R.id.cp_zh_item_info_item_qihao), Jobs.text(order, R.id.cp_zh_info_item_info_qihao));
	}
}
