/*
 * Covers the lottery bet slip reached from the picker opened by open(0), after a fresh backend.
 * sevenBets fills the picker with seven reds and one blue. ok() returns the Intent the picker
 * would start, and Jobs.open builds that Intent into the slip. The tests change periods and
 * multiple on the slip, then buy in four situations: logged in with enough balance, logged out,
 * short of money, and after clearing. They check balances and the backend's orders and chases
 * rows.
 */
package com.dordeza.cp;

import static com.dordeza.cp.Picks.*;
import static com.dordeza.cp.PickersTest.BLUE;
import static com.dordeza.cp.PickersTest.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.MainActivity;
import com.dordeza.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The bet slip: it lists the picks, periods and multiple change the amount, buying places the order. */
@RunWith(AppTestRunner.class)
public class BetSlipTest {

	@Before
	public void setUp() throws Exception {
		Picks.freshBackend();
	}

	/** Picks 7 red and 1 blue (7 bets) in 双色球 and taps OK; returns the slip's Intent. */
	static Intent sevenBets(Activity ball) {
		// Seven reds with one blue make C(7,6) = 7 bets.
		tap(ball, RED, 0, 1, 2, 3, 4, 5, 6);
		tap(ball, BLUE, 0);
		return ok(ball);
	}

	@Test
	public void buyPlacesOrderForEveryPeriod() throws Exception {
		Jobs.logIn("13800000001", "123456");
		Activity ball = open(0);
		// The first slip is built and closed only to put the seven bets in the cart; the second ok
		// adds the one further bet, so the list has two rows.
		Jobs.open(sevenBets(ball)).finish();
		tap(ball, RED, 10, 11, 12, 13, 14, 15);
		tap(ball, BLUE, 15);
		Activity slip = Jobs.open(ok(ball));
		assertEquals("1000", Jobs.text(slip, R.id.tv_balance));
		ListView list = (ListView) slip.findViewById(R.id.ii_lottery_shopping_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("11,12,13,14,15,16 16", ((TextView) row.findViewById(R.id.tv_red)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_blue)).getText());
		// 7 + 1 = 8 bets at 2 each make 16.
		assertEquals("8 16", texts(slip, R.id.cp_nums, R.id.cp_price));
		click(slip, R.id.issue_add);
		click(slip, R.id.issue_add);
		click(slip, R.id.double_add);
		// 3 periods × multiple 2 × 16 = 96.
		assertEquals("3 2 96", texts(slip, R.id.ii_issueflagNum, R.id.ii_appnumbers, R.id.cp_price));

		click(slip, R.id.lottery_purchase);
		assertEquals("投注成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(slip.isFinishing());
		assertTrue(Ticket.getInstance().getListInType(2).isEmpty());
		// 1000 - 96 = 904. The newest order row is one period's share, 8 bets × 2 × 2 = 32.0, and
		// its number is the chase number with the period 3 appended.
		assertEquals(904.0, balance("13800000001"), 0);
		Map<String, Object> last = Jobs.newest("orders");
		assertEquals("2 2 32.0 [01,02,03,04,05,06,07|01, 11,12,13,14,15,16|16]",
				last.get("type") + " " + last.get("multiple") + " " + last.get("money") + " " + last.get("num"));
		assertEquals(last.get("chase") + "-3", last.get("orderno"));
		assertEquals("3 " + last.get("chase"), Jobs.newest("chases").get("total") + " " + Jobs.newest("chases").get("orderno"));
	}

	@Test
	public void buyLoggedOutOrShortOfMoneyAndClear() throws Exception {
		// Buying while logged out starts the login screen instead of placing an order.
		Activity slip = Jobs.open(sevenBets(open(0)));
		click(slip, R.id.lottery_purchase);
		assertEquals(MainActivity.class.getName(), shadowOf(slip).getNextStartedActivity().getComponent().getClassName());

		// This user's balance of 3.0 is below the slip's 14, so buying asks to recharge, and the
		// balance is unchanged afterwards.
		Jobs.logIn("13800000004", "123456");
		click(slip, R.id.lottery_purchase);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足,确定要进入充值页面吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(PayActivity.class.getName(),
				shadowOf(slip).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(3.0, balance("13800000004"), 0);

		// Clearing empties the slip, and buying with nothing left is refused with a toast.
		click(slip, R.id.lottery_clear);
		assertEquals("0 0", texts(slip, R.id.cp_nums, R.id.cp_price));
		click(slip, R.id.lottery_purchase);
		assertEquals("请选号", ShadowToast.getTextOfLatestToast());
	}
}
