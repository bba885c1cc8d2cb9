/*
 * Tests starting a group buy from a 双色球 bet slip: pick reds and blues, press OK and 发起合买, then set
 * commission, own subscription, guarantee and privacy on the group-buy screen and submit. sums
 * reads the subscription, guarantee and total lines as one string, so each choice's effect on the
 * money can be checked in a single comparison. Results are checked on the toast, the emptied slip,
 * the balance and the newest schemes row. The Picks helpers and the ball-pool ids from PickersTest
 * drive the screens on a fresh backend.
 */
package com.dordeza.cp;

import static com.dordeza.cp.Picks.*;
import static com.dordeza.cp.PickersTest.BLUE;
import static com.dordeza.cp.PickersTest.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Starting a group buy from the bet slip: commission, subscription, guarantee, privacy; submitted as a scheme. */
@RunWith(AppTestRunner.class)
public class GroupBuyStartTest {

	@Before
	public void setUp() throws Exception {
		Picks.freshBackend();
	}

	/** Picks these red balls and one blue in 双色球, then OK and 发起合买 on the slip; returns the group-buy screen. */
	private static Activity groupBuy(int... reds) throws Exception {
		Activity ball = open(0);
		tap(ball, RED, reds);
		// With eight reds C(8,6) = 28 red sets times 2 blues makes 56 bets, 112元 at 2元 each; seven
		// reds make 7 × 2 = 14 bets, 28元.
		tap(ball, BLUE, 0, 1);
		Activity slip = Jobs.open(ok(ball));
		click(slip, R.id.bt_hemai);
		return Jobs.open(shadowOf(slip).getNextStartedActivity());
	}

	/** "subscription guarantee total" as the screen sums them up. */
	private static String sums(Activity a) {
		return texts(a, R.id.tv_rgbd, R.id.tv_baodi, R.id.tv_bottom_amount);
	}

	@Test
	public void startsScheme() throws Exception {
		Jobs.logIn("13800000001", "123456");
		Activity a = groupBuy(0, 1, 2, 3, 4, 5, 6, 7);
		assertEquals("发起合买-双色球 112", texts(a, R.id.textview_title, R.id.tv_amount));
		// Before any choice, the subscription is 6 with no guarantee, so the total is 6.
		assertEquals("6 0 6", sums(a));
		click(a, R.id.radio10);
		Jobs.type(a, R.id.et_rengou, "30");
		click(a, R.id.slideBaodi);
		// With 10% commission, 30 subscribed and the guarantee switched on, the guarantee shows 23
		// and the total 30 + 23 = 53.
		assertEquals("30 23 53", sums(a));
		click(a, R.id.radioJiezhi);
		click(a, R.id.bt_ok);
		assertEquals("投注成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Submitting empties the slip's 双色球 tickets (type 2).
		assertTrue(Ticket.getInstance().getListInType(2).isEmpty());
		// The subscription and the guarantee are both charged: 1000 - 53 = 947.
		assertEquals(947.0, balance("13800000001"), 0);
		Map<String, Object> s = Jobs.newest("schemes");
		// The saved row keeps the 10% commission and has mibao 1 after radioJiezhi was picked.
		assertEquals("1 2 112 30 23.0 10 1", s.get("uid") + " " + s.get("type") + " " + s.get("amount") + " " + s.get("rengou")
				+ " " + s.get("baodi") + " " + s.get("ticheng") + " " + s.get("mibao"));
	}

	@Test
	public void subscriptionAndGuaranteeLimits() throws Exception {
		Jobs.logIn("13800000004", "123456");
		Activity a = groupBuy(0, 1, 2, 3, 4, 5, 6);
		Jobs.type(a, R.id.et_rengou, "1");
		assertEquals("2 0 2", sums(a));
		click(a, R.id.radio10);
		assertEquals("3 0 3", sums(a));
		click(a, R.id.slideBaodi);
		// Switching the guarantee on shows its input row ll_baodi.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_baodi).getVisibility());
		Jobs.type(a, R.id.et_guarantee, "1");
		assertEquals("3 6 9", sums(a));
		Jobs.type(a, R.id.et_guarantee, "10");
		assertEquals("3 10 13", sums(a));
		click(a, R.id.slideSwitch1);
		// slideSwitch1 hides the commission table tl_ticheng.
		assertEquals(View.GONE, a.findViewById(R.id.tl_ticheng).getVisibility());
		Jobs.type(a, R.id.et_rengou, "1");
		assertEquals("1 10 11", sums(a));
		Jobs.type(a, R.id.et_rengou, "40");
		click(a, R.id.slideBaodi);
		// A subscription of 40 is cut to the 28元 total; switching the guarantee off drops it to 0.
		assertEquals("28 0 28", sums(a));
		click(a, R.id.bt_ok);
		// The 28元 total exceeds this user's 3元 balance, so submission is refused, the screen
		// closes and the balance stays 3.
		assertEquals("余额不足,请充值！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(3.0, balance("13800000004"), 0);
	}

	@Test
	public void guaranteeStaysWithinTheTotalAndCommissionOffSendsNone() throws Exception {
		Jobs.logIn("13800000001", "123456");
		Activity a = groupBuy(0, 1, 2, 3, 4, 5, 6, 7);
		click(a, R.id.radio10);
		click(a, R.id.slideBaodi);
		Jobs.type(a, R.id.et_guarantee, "200");
		// A guarantee of 200 is cut to 100, so that subscription plus guarantee equals the 112
		// total (12 + 100).
		assertEquals("12 100 112", sums(a));
		click(a, R.id.slideSwitch1);
		// Switching commission off drops the subscription to 6, and the guarantee grows to 106 so
		// the two still sum to 112; the saved row then has commission 0.
		assertEquals("6 106 112", sums(a));
		click(a, R.id.bt_ok);
		assertEquals("投注成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> s = Jobs.newest("schemes");
		assertEquals("6 106.0 0", s.get("rengou") + " " + s.get("baodi") + " " + s.get("ticheng"));
	}
}
