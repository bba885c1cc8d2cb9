/*
 * Checks the counting and ordering rules of the lottery pickers and the shared Ticket cart against
 * a fresh backend. Pickers are opened by index with open(n) and balls are toggled by position with
 * tap. line reads the bet count and the amount, and ok returns the Intent to the slip, or null
 * when the picks are refused. Ticket.getInstance() hands back the one cart, and distinguishType,
 * listToArray and arrayToJSON are called in that order to build the order JSON.
 */
package com.dordeza.cp;

import static com.dordeza.cp.Picks.*;
import static com.dordeza.cp.PickersTest.BLUE;
import static com.dordeza.cp.PickersTest.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The rules the betting jobs rest on: bet counts, the 16-ball caps, too few picks, the order JSON, the amount. */
@RunWith(AppTestRunner.class)
public class BettingRulesTest {

	@Before
	public void setUp() throws Exception {
		Picks.freshBackend();
	}

	@Test
	public void combinationCountsAndSixteenBallCaps() throws Exception {
		Activity ssq = open(0);
		// A 17th red is refused with a toast, which leaves 16 reds picked.
		tap(ssq, RED, first(17));
		assertEquals("最多选16个号", ShadowToast.getTextOfLatestToast());
		tap(ssq, BLUE, first(16));
		// 16 reds and 16 blues give C(16,6) = 8008 × 16 = 128128 bets, which at 2 each is
		// 256256.0. Tapping a red again drops it, giving C(15,6) = 5005 × 16 = 80080.
		assertEquals("128128注 256256.0元", line(ssq));
		tap(ssq, RED, 0);
		assertEquals("80080注 160160.0元", line(ssq));

		Activity dlt = open(2);
		tap(dlt, RED, first(17));
		assertEquals("最多选16个号", ShadowToast.getTextOfLatestToast());
		// The second zone needs two balls, so a single blue gives 0 bets.
		tap(dlt, BLUE, 0);
		assertEquals("0注 0元", line(dlt));
		// Tapping the first 12 toggles off the blue picked above, and tapping it once more makes
		// 12 blues: C(16,5) = 4368 × C(12,2) = 66 = 288288.
		tap(dlt, BLUE, first(12));
		tap(dlt, BLUE, 0);
		assertEquals("288288注 576576.0元", line(dlt));

		Activity qlc = open(3);
		tap(qlc, R.id.gv_7l, first(6));
		// Six balls are one short of the seven needed.
		assertEquals("0注 0元", line(qlc));
		tap(qlc, R.id.gv_7l, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22);
		// 23 balls give C(23,7) = 245157 bets.
		assertEquals("245157注 490314.0元", line(qlc));
		// 30 balls: the count in doubles comes out just under the whole one (23 balls: just over): rounded, not cut
		tap(qlc, R.id.gv_7l, 23, 24, 25, 26, 27, 28, 29);
		// 30 balls give C(30,7) = 2035800 bets.
		assertEquals("2035800注 4071600.0元", line(qlc));
	}

	/** OK sends nothing and says why. */
	private static void refused(Activity a, String toast) {
		// ok returns null when the picker refuses to send.
		assertNull(ok(a));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooFewPicksAreNotSent() throws Exception {
		Activity ssq = open(0);
		tap(ssq, RED, first(5));
		tap(ssq, BLUE, 0);
		refused(ssq, "请至少选择6个红球");
		Activity dlt = open(2);
		tap(dlt, RED, first(5));
		tap(dlt, BLUE, 0);
		refused(dlt, "至少选1注");
		Activity qlc = open(3);
		tap(qlc, R.id.gv_7l, first(6));
		refused(qlc, "请至少选择7个红球");
		Activity d3 = open(1);
		tap(d3, R.id.gv_hunderd, 1);
		tap(d3, R.id.gv_unit, 1);
		// With the decade position empty there are 0 bets, even though the other two positions are
		// filled.
		assertEquals("0注 0元", line(d3));
		refused(d3, "至少选1注");
		Activity p5 = open(5);
		tap(p5, R.id.gv_hunderd, 1);
		refused(p5, "至少选1注");
		Activity qxc = open(6);
		tap(qxc, R.id.gv_million, 1);
		refused(qxc, "至少1注");
		// 排列3 with a position empty, and 双色球 with nothing picked, pick at random instead
		Activity p3 = open(4);
		tap(p3, R.id.gv_unit, 1);
		assertNull(ok(p3));
		assertEquals("1注 2元", line(p3));
		Activity ssq2 = open(0);
		assertNull(ok(ssq2));
		assertEquals("1注 2.0元", line(ssq2));
	}

	@Test
	public void orderJsonOfTheCart() throws Exception {
		Ticket cart = Ticket.getInstance();
		Activity ssq = open(0);
		tap(ssq, RED, 2, 4, 6, 8, 11, 20);
		tap(ssq, BLUE, 3);
		// Balls are tapped by position, so positions 2, 4, 6, 8, 11 and 20 with blue 3 show up as
		// 03,05,07,09,12,21|04.
		android.os.Bundle single = ok(ssq).getExtras();
		cart.distinguishType("2", single);
		// Adding the same picks twice leaves one entry, so the type-2 total is 1 + 7 = 8 bets, not
		// 9.
		cart.distinguishType("2", single);
		tap(ssq, RED, first(7));
		tap(ssq, BLUE, 0);
		cart.distinguishType("2", ok(ssq).getExtras());
		assertEquals(8.0, cart.getAllNums(2), 0);
		cart.listToArray(2);
		// Each entry's amount is bets × 2 × multiple 2: 1 × 4 = 4.0 and 7 × 4 = 28.0, together the
		// 32.0 passed in.
		assertEquals("[{\"num\":\"03,05,07,09,12,21|04\",\"amount\":4.0,\"multiple\":2,\"lotterysaleid\":0},"
				+ "{\"num\":\"01,02,03,04,05,06,07|01\",\"amount\":28.0,\"multiple\":2,\"lotterysaleid\":1}]",
				cart.arrayToJSON(2, 2, "32.0"));

		Activity d3 = open(1);
		tap(d3, R.id.gv_hunderd, 1, 2);
		tap(d3, R.id.gv_decade, 3);
		tap(d3, R.id.gv_unit, 4, 5, 6);
		cart.distinguishType("3", ok(d3).getExtras());
		cart.listToArray(3);
		// 2 × 1 × 3 = 6 bets, × 2 × multiple 3 = 36.0. Places are separated by commas, and the
		// digits within one place run together.
		assertEquals("[{\"num\":\"12,3,456\",\"amount\":36.0,\"multiple\":3,\"lotterysaleid\":1}]", cart.arrayToJSON(3, 3, "36.0"));
	}

	@Test
	public void amountIsBetsTimesTwoTimesMultipleTimesPeriods() throws Exception {
		Activity ssq = open(0);
		tap(ssq, RED, first(7));
		tap(ssq, BLUE, 0);
		Activity slip = Jobs.open(ok(ssq));
		click(slip, R.id.issue_sub);
		click(slip, R.id.double_sub);
		// Subtracting at 1 stays at 1, so the amount is 7 bets × 2 = 14.
		assertEquals("1 1 14", texts(slip, R.id.ii_issueflagNum, R.id.ii_appnumbers, R.id.cp_price));
		for (int i = 0; i < 510; i++) {
			click(slip, R.id.issue_add);
			click(slip, R.id.double_add);
		}
		// The 510 presses stop at 500 periods and multiple 100: 7 × 2 × 100 × 500 = 700000.
		assertEquals("500 100 700000", texts(slip, R.id.ii_issueflagNum, R.id.ii_appnumbers, R.id.cp_price));
		click(slip, R.id.bt_hemai);
		// The group-buy button passes the same amount as a string extra.
		assertEquals("700000.0", shadowOf(slip).getNextStartedActivity().getStringExtra("tv_amount"));
	}

	@Test
	public void leavingAPickerClearsOnlyItsOwnCart() throws Exception {
		Ticket cart = Ticket.getInstance();
		Activity[] pickers = { open(1), open(4), open(5), open(6) };
		// These are the pickers' cart types, in the order the pickers were opened.
		int[] types = { 3, 6, 7, 8 };
		for (int i = 0; i < 4; i++) {
			click(pickers[i], R.id.bt_random);
			cart.distinguishType(types[i] + "", ok(pickers[i]).getExtras());
		}
		StringBuilder left = new StringBuilder();
		for (int i = 1; i < 4; i++) {
			// Back is pressed on the second to fourth pickers only. Each press empties just its
			// own type, so the sizes for types 3, 6, 7 and 8 go 1011, 1001, 1000, and type 3 keeps
			// its entry.
			pickers[i].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			left.append(cart.getListInType(3).size()).append(cart.getListInType(6).size())
					.append(cart.getListInType(7).size()).append(cart.getListInType(8).size()).append(' ');
		}
		assertEquals("1011 1001 1000 ", left.toString());
	}
}
