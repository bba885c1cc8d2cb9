/*
 * Tests each game's number picker as opened from the hall, on a backend reset before each test.
 * They check the issue line and sales deadline, the "N注 X元" line after ball taps, random pick by
 * button and by shake, clearing, the rules page, and the intent OK sends to the bet slip. Ball
 * taps use zero-based grid positions, so position 32 is ball 33, and the expected intents list
 * numbers zero-padded and sorted. The remaining tests check that only Back closes a picker and
 * empties its slip, and that shakes pick only while a picker is shown.
 */
package com.dordeza.cp;

import static com.dordeza.cp.Picks.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Each game's number picker opened from the hall: the issue on sale and its deadline, tapping balls and the
 * "N注 X元" line, random pick by button and by shake, clear, the rules page, and OK to the bet slip.
 */
@RunWith(AppTestRunner.class)
public class PickersTest {

	/**
	 * The red and blue ball pools for the two-pool games; GroupBuyStartTest imports them too.
	 */
	static final int RED = R.id.ii_ssq_red_number_container, BLUE = R.id.blue_container;

	@Before
	public void setUp() throws Exception {
		Picks.freshBackend();
	}

	/** The issue line, then random pick by button, clear, random pick by shaking: one bet, none, one bet. */
	private static void issueRandomClear(Activity a, String issue, String one, String none) {
		assertEquals(issue, texts(a, R.id.tv_notice, R.id.tv_endtime));
		click(a, R.id.bt_random);
		assertEquals(one, line(a));
		click(a, R.id.bt_clean);
		assertEquals(none, line(a));
		shake(a);
		assertEquals(one, line(a));
		click(a, R.id.bt_clean);
	}

	/** The issue line of the games with the fixed "今天 19:45 … 20:30开奖" text. */
	private static String today(String days) {
		String[] is = issue(days);
		// Drops the first two characters of the issue field and puts is[2] in the parentheses, as
		// the fixed-time games show it.
		return is[0].substring(2) + "期, 今天 19:45(" + is[2] + ")截止投注,20:30开奖";
	}

	@Test
	public void doubleBall() throws Exception {
		Activity a = open(0);
		tap(a, RED, 0, 1, 2, 3, 4, 5, 6);
		tap(a, BLUE, 0, 1);
		// Seven reds give C(7,6) = 7 red sets, times 2 blues makes 14 bets, 28.0元.
		assertEquals("14注 28.0元", line(a));
		String[] is = issue("247");
		issueRandomClear(a, is[0].substring(2) + "期   19:45(" + is[2] + ")截止投注,21:30开奖", "1注 2.0元", "0注 0元");
		assertEquals("双色球  玩法说明", rules(a));
		tap(a, RED, 32, 2, 4, 8, 11, 20);
		tap(a, BLUE, 15);
		// Positions 32, 2, 4, 8, 11, 20 are balls 33, 03, 05, 09, 12, 21, sent sorted; blue
		// position 15 is ball 16.
		assertEquals("Cathectic Lotterysaleid=0 blue=16 nums=1.0 price=2.0 red=03,05,09,12,21,33 type=2", extras(ok(a)));
		assertEquals("0注 0元", line(a));
	}

	@Test
	public void bigLotto() throws Exception {
		Activity a = open(2);
		tap(a, RED, 0, 1, 2, 3, 4, 5);
		tap(a, BLUE, 0, 1, 2);
		// Six front balls give C(6,5) = 6 sets and three back balls C(3,2) = 3, so 18 bets, 36.0元.
		assertEquals("18注 36.0元", line(a));
		String[] is = issue("136");
		issueRandomClear(a, is[0] + "期, " + is[1] + " 19:45:00截止投注,21:30开奖", "1注 2.0元", "0注 0元");
		assertEquals("大乐透  玩法说明", rules(a));
		tap(a, RED, 34, 0, 9, 19, 29, 14);
		tap(a, BLUE, 11, 0);
		// Six front balls and two back balls give 6 × 1 = 6 bets, 12.0元.
		assertEquals("Cathectic Lotterysaleid=1 blue=01,12 nums=6.0 price=12.0 red=01,10,15,20,30,35 type=5", extras(ok(a)));
		assertEquals("0注 0元", line(a));
	}

	@Test
	public void threeD() throws Exception {
		Activity a = open(1);
		tap(a, R.id.gv_hunderd, 1, 2);
		tap(a, R.id.gv_decade, 3);
		tap(a, R.id.gv_unit, 4, 5, 6);
		// Two hundreds, one ten and three units give 2 × 1 × 3 = 6 bets, 12元.
		assertEquals("6注 12元", line(a));
		issueRandomClear(a, today("1234567"), "1注 2元", "0注 0元");
		assertEquals("3D  玩法说明", rules(a));
		tap(a, R.id.gv_hunderd, 0, 9);
		tap(a, R.id.gv_decade, 5);
		tap(a, R.id.gv_unit, 7);
		// The hundreds digits 0 and 9 are sent together as "09", making 2 × 1 × 1 = 2 bets, 4元.
		assertEquals("Cathectic Lotterysaleid=1 decadeNums=5 hundredNums=09 nums=2 price=4 type=3 unitNums=7", extras(ok(a)));
	}

	@Test
	public void sevenLaugh() throws Exception {
		Activity a = open(3);
		tap(a, R.id.gv_7l, 0, 1, 2, 3, 4, 5, 6, 7);
		// Eight balls give C(8,7) = 8 bets, 16.0元.
		assertEquals("8注 16.0元", line(a));
		String[] is = issue("135");
		issueRandomClear(a, is[0] + "期, " + is[1] + " 19:45:00截止投注,21:30开奖", "1注 2.0元", "0注 0元");
		assertEquals("七乐彩  玩法说明", rules(a));
		tap(a, R.id.gv_7l, 29, 0, 4, 9, 14, 19, 24);
		// Positions 29, 0, 4, 9, 14, 19, 24 are balls 30, 01, 05, 10, 15, 20, 25, sent sorted.
		assertEquals("Cathectic Lotterysaleid=0 hundredNums=01,05,10,15,20,25,30 nums=1.0 price=2.0 type=4", extras(ok(a)));
	}

	/** 福彩3D draws on one weekday only (not today or tomorrow): a picker asking for its issue shows another one. */
	private static void threeDOnAnotherDay() {
		// The lotteries rows are changed while holding the backend state's lock, so other code
		// locking the same object never sees them half-changed.
		synchronized (backend.Backend.state()) {
			for (Map<String, Object> lot : Jobs.rows("lotteries")) {
				if (lot.get("type").equals(3)) {
					// getValue counts Monday as 1 and Sunday as 7; three days ahead is never today
					// or tomorrow.
					lot.put("days", "" + LocalDate.now().plusDays(3).getDayOfWeek().getValue());
				}
			}
		}
	}

	@Test
	public void arrange3() throws Exception {
		// Runs before the picker opens, so its issue request already sees the changed 福彩3D
		// schedule; 排列3 must still show its own daily issue line.
		threeDOnAnotherDay();
		Activity a = open(4);
		tap(a, R.id.gv_hunderd, 1, 2);
		tap(a, R.id.gv_decade, 3, 4, 5);
		tap(a, R.id.gv_unit, 6);
		assertEquals("6注 12元", line(a));
		issueRandomClear(a, today("1234567"), "1注 2元", "0注 0元");
		assertEquals("排列3  玩法说明", rules(a));
		tap(a, R.id.gv_hunderd, 3);
		tap(a, R.id.gv_decade, 0);
		tap(a, R.id.gv_unit, 7);
		assertEquals("Cathectic Lotterysaleid=0 decadeNums=0 hundredNums=3 nums=1 price=2 type=6 unitNums=7", extras(ok(a)));
	}

	@Test
	public void arrange5() throws Exception {
		threeDOnAnotherDay();
		Activity a = open(5);
		int[] grids = { R.id.gv_myriabit, R.id.gv_kilobit, R.id.gv_hunderd, R.id.gv_decade, R.id.gv_unit };
		for (int g : grids) {
			tap(a, g, 1, 2);
		}
		// Two digits in each of five positions give 2^5 = 32 bets, 64元.
		assertEquals("32注 64元", line(a));
		issueRandomClear(a, today("1234567"), "1注 2元", "0注 0元");
		assertEquals("排列5  玩法说明", rules(a));
		for (int i = 0; i < 5; i++) {
			// Position i gets digit i, so the intent reads myriabit 0 up to unit 4.
			tap(a, grids[i], i);
		}
		assertEquals("Cathectic Lotterysaleid=0 decadeNums=3 hundredNums=2 kilobitNums=1 myriabitNums=0 nums=1 price=2"
				+ " type=7 unitNums=4", extras(ok(a)));
	}

	@Test
	public void sevenStar() throws Exception {
		Activity a = open(6);
		int[] grids = { R.id.gv_million, R.id.gv_tmyriabit, R.id.gv_myriabit, R.id.gv_kilobit, R.id.gv_hunderd,
				R.id.gv_decade, R.id.gv_unit };
		for (int g : grids) {
			tap(a, g, 8);
		}
		tap(a, R.id.gv_unit, 9);
		// One digit in six positions and two in the units give 2 bets, 4.0元; 七星彩 writes this line
		// with extra spaces.
		assertEquals("2 注  4.0 元", line(a));
		issueRandomClear(a, today("257"), "1 注  2.0 元", "0 注  0 元");
		assertEquals("七星彩  玩法说明", rules(a));
		for (int i = 0; i < 7; i++) {
			tap(a, grids[i], i);
		}
		assertEquals("Cathectic Lotterysaleid=0 decadeNums=5 hundredNums=4 kilobitNums=3 millionNums=0 myriabitNums=2"
				+ " nums=1.0 price=2.0 tmyriabitNums=1 type=8 unitNums=6", extras(ok(a)));
	}

	/** A volume key leaves each picker open with its slip; Back empties the slip and closes the picker. */
	@Test
	public void onlyBackClosesThePicker() throws Exception {
		// Pairs of hall cell and ticket type; each game gets one random ticket, checked through
		// the slip for that type.
		int[][] cellAndType = { { 0, 2 }, { 1, 3 }, { 2, 5 }, { 4, 6 }, { 5, 7 }, { 6, 8 } };
		for (int[] game : cellAndType) {
			Activity a = open(game[0]);
			click(a, R.id.bt_random);
			// The slip that OK opens is closed at once, so the picker is in front again with one
			// ticket in its slip.
			Jobs.open(ok(a)).finish();
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertFalse(a.isFinishing());
			assertEquals(1, Ticket.getInstance().getListInType(game[1]).size());
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(a.isFinishing());
			assertTrue(Ticket.getInstance().getListInType(game[1]).isEmpty());
		}
	}

	/** 排列3, 排列5 and 七星彩 pick nothing on a shake while another screen is in front, and again once back. */
	@Test
	public void shakeOnlyPicksWhileShown() throws Exception {
		for (int cell : new int[] { 4, 5, 6 }) {
			Intent in = tapCell(Robolectric.buildActivity(ShowLotteryType.class).setup().get(), cell);
			ActivityController<? extends Activity> c = Robolectric
					.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup();
			String none = line(c.get());
			// Pausing stands for another screen being in front; the shake must leave the line
			// unchanged.
			c.pause();
			shake(c.get());
			assertEquals(none, line(c.get()));
			c.resume();
			shake(c.get());
			// After resuming, a shake picks numbers, so the line differs from the empty one.
			assertNotEquals(none, line(c.get()));
		}
	}
}
