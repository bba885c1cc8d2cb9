/*
 * Robolectric tests of the group-buy lobby (HeMai) and the scheme screen a lobby row opens. They
 * cover the lobby's row fields, buying shares with a "-"/"+" stepper, paging further schemes in
 * without repeats, the stepper's bounds, and the short-balance and sold-out outcomes. The helpers
 * log in, open the lobby, tap position 1 and launch the CpSchemeInfo that the tap started. Effects
 * are read from screen texts, toasts and the backend's user and scheme rows, on a backend reset
 * before each test.
 */
package com.dordeza.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordeza.AppTestRunner;
import com.dordeza.Dao.PayLogDao;
import com.dordeza.Jobs;
import com.dordeza.R;
import com.dordeza.UserApplication;
import com.dordeza.goods.RefreshListView;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class GroupBuyLobbyTest {

	/**
	 * The number that the first scheme's screen shows; joinHeMai calls use it to buy shares in
	 * that same scheme outside the screen.
	 */
	private static final String SCHEME = "20261212080000111111";

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	/** Taps the lobby's first scheme; returns the scheme screen. */
	private static CpSchemeInfo scheme(HeMai lobby) {
		// Scheme rows start at position 1, which is why the lobby's first scheme is tapped here
		// and why the paging test taps positions 1 to 14.
		Jobs.tapRow((ListView) lobby.findViewById(R.id.listView1), 1);
		return Jobs.open(CpSchemeInfo.class, shadowOf(lobby).getNextStartedActivity());
	}

	/** Logs in, opens the lobby and taps its first scheme. */
	private static CpSchemeInfo open(String phone) {
		Jobs.logIn(phone, "123456");
		return scheme(Robolectric.buildActivity(HeMai.class).setup().get());
	}

	/** Taps the share stepper's "+" (plus true) or "-" button n times. */
	private static void step(CpSchemeInfo s, boolean plus, int n) {
		// The stepper is the first child of cp_scheme_info_edit; its child 0 is the "-" button and
		// child 2 the "+" button.
		ViewGroup stepper = (ViewGroup) s.<ViewGroup>findViewById(R.id.cp_scheme_info_edit).getChildAt(0);
		for (int i = 0; i < n; i++) {
			stepper.getChildAt(plus ? 2 : 0).performClick();
		}
	}

	@Test
	public void lobbyShowsSchemesAndJoiningBuysShares() {
		Jobs.logIn("13800000001", "123456");
		HeMai lobby = Robolectric.buildActivity(HeMai.class).setup().get();
		ListView list = lobby.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
		View row = Jobs.row(list, 1);
		// Row fields in order: game, shares left, price per share, total, progress and guarantee.
		assertEquals("双色球 80份 1元 100元 20% 保20%", Jobs.text(row, R.id.type) + " " + Jobs.text(row, R.id.surplus) + " " + Jobs.text(row, R.id.each)
				+ " " + Jobs.text(row, R.id.amount) + " " + Jobs.text(row, R.id.progress) + " " + Jobs.text(row, R.id.baodi));
		CpSchemeInfo s = scheme(lobby);
		assertEquals(SCHEME + " 立即公开 5% 仅剩80份", Jobs.text(s, R.id.tv_cp_scheme_bianhao) + " " + Jobs.text(s, R.id.tv_cp_scheme_neirong) + " "
				+ Jobs.text(s, R.id.tv_cp_scheme_ticheng) + " " + Jobs.text(s, R.id.jinsheng));
		// The stepper starts at one share, so two "+" taps give 3 shares, which at 1元 each is the
		// 3元 in the next line.
		step(s, true, 2);
		assertEquals("认购金额：共3元", Jobs.line(s, R.id.cp_scheme_tvNum));
		s.findViewById(R.id.bt_ok).performClick();
		assertEquals("合买成功！", ShadowToast.getTextOfLatestToast());
		// The user's 1000 balance minus the 3元 paid leaves 997.
		assertEquals(997.0, Backend.user("13800000001").get("balance"));
		// 80 of 100 shares were left, so 20 were sold; the 3 bought here make 23.
		assertEquals(23, Jobs.rows("schemes").get(0).get("sold"));
	}

	@Test
	public void loadsMoreSchemesWithoutRepeatingOrDroppingAny() throws Exception {
		UserApplication app = Jobs.logIn("13800000002", "123456");
		// getIssueIdTime returns a "|"-separated string; its second field is used as the issue for
		// the new schemes.
		String issue = Ticket.getInstance().getIssueIdTime("2").split("\\|")[1];
		// Thirteen schemes are added through the submit path so the lobby has more than one page;
		// cpSubmitHM answering "2" counts as success.
		for (int i = 0; i < 13; i++) {
			String no = new Cathectic().returnOrderNum();
			assertEquals("2", PayLogDao.cpSubmitHM(new Order(no + "10", Jobs.TICKET, no, 2, issue, "10", app.getUserid(), "0", "1", "0", "0")));
		}
		// shown, as a user sees it: the host lays the list out while the next page loads
		HeMai lobby = Robolectric.buildActivity(HeMai.class).setup().visible().get();
		RefreshListView list = lobby.findViewById(R.id.listView1);
		assertEquals(12, list.getCount());
		// sixteen holds once the second page has landed: 16 list positions, with the loading view
		// at position 15 no longer visible.
		BooleanSupplier sixteen = () -> list.getCount() == 16 && Jobs.row(list, 15).findViewById(R.id.loading_layout).getVisibility() != View.VISIBLE;
		Jobs.startLoadMore(list);
		Thread.sleep(1000);// the next page arrives while the main thread is busy; then a tap on a scheme lays the rows out again
		// A down/up pair at the centre of the first scheme row is a tap made while the page
		// arrives, which makes the list lay its rows out again.
		View first = list.getChildAt(1);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, first.getWidth() / 2f, first.getTop() + first.getHeight() / 2f, 0));
		}
		Jobs.await(sixteen, "16 rows, loading over");
		// The tap also started a scheme screen; clearing it means the later getNextStartedActivity
		// calls read only the intents of the taps in the loop.
		shadowOf(lobby).clearNextStartedActivities();
		assertEquals(16, list.getCount());
		// A second load-more finds no further page: the count stays at 16 and the lobby toasts
		// 没有了.
		Jobs.loadMore(list, sixteen, "16 rows, loading over");
		assertEquals("没有了！", ShadowToast.getTextOfLatestToast());
		Set<Object> shown = new HashSet<Object>();
		// Positions 1 to 14 each start a screen with an orderno extra; 14 distinct values mean no
		// scheme is shown twice across the two pages.
		for (int i = 1; i <= 14; i++) {
			Jobs.tapRow(list, i);
			shown.add(shadowOf(lobby).getNextStartedActivity().getStringExtra("orderno"));
		}
		assertEquals(14, shown.size());
	}

	@Test
	public void sharesStayFromOneToWhatIsLeft() {
		// Another buyer takes 77 of the 80 shares left, leaving 3, the most the stepper should
		// allow.
		assertEquals("2", PayLogDao.joinHeMai(SCHEME, "3", "77"));
		CpSchemeInfo s = open("13800000001");
		// Four "+" taps from one share would reach 5 but stop at 3 (3元); five "-" taps from 3 stop
		// at the one-share minimum (1元).
		step(s, true, 4);
		assertEquals("共3元", Jobs.text(s, R.id.cp_scheme_tvNum));
		step(s, false, 5);
		assertEquals("共1元", Jobs.text(s, R.id.cp_scheme_tvNum));
	}

	@Test
	public void shortBalanceOffersRechargeAndASoldOutSchemeSaysSo() {
		CpSchemeInfo s = open("13800000004");
		// Three "+" taps give 4 shares, which at 1元 each cost 4元, more than this user's 3元
		// balance, so confirming brings up the recharge offer.
		step(s, true, 3);
		s.findViewById(R.id.bt_ok).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足,确定要进入充值页面吗？", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's button click is handled through a main-thread message, so the looper is
		// idled before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PayActivity.class.getName(), shadowOf(s).getNextStartedActivityForResult().intent.getComponent().getClassName());

		s = open("13800000001");
		// The remaining 80 shares are bought after the screen opened, so confirming finds the
		// scheme sold out, closes the screen and leaves the 1000 balance untouched.
		assertEquals("2", PayLogDao.joinHeMai(SCHEME, "3", "80"));
		s.findViewById(R.id.bt_ok).performClick();
		assertEquals("方案已售完！", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		assertEquals(1000.0, Backend.user("13800000001").get("balance"));
	}
}
