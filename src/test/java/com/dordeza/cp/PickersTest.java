package com.dordeza.cp;

import static com.dordeza.cp.Picks.click;
import static com.dordeza.cp.Picks.extras;
import static com.dordeza.cp.Picks.issue;
import static com.dordeza.cp.Picks.line;
import static com.dordeza.cp.Picks.ok;
import static com.dordeza.cp.Picks.open;
import static com.dordeza.cp.Picks.rules;
import static com.dordeza.cp.Picks.shake;
import static com.dordeza.cp.Picks.tap;
import static com.dordeza.cp.Picks.text;
import static com.dordeza.cp.Picks.weekday;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dordeza.AppTestRunner;
import com.dordeza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Each game's number picker opened from the hall: the issue on sale and its deadline, tapping balls and the
 * "N注 / X元" line, random pick by button and by shake, clear, the rules page, and OK to the bet slip.
 */
@RunWith(AppTestRunner.class)
public class PickersTest {

	static final int RED = R.id.ii_ssq_red_number_container, BLUE = R.id.blue_container;

	@Before
	public void setUp() throws Exception {
		Picks.freshBackend();
	}

	/** Random pick by button, then clear, then random pick by shaking: each leaves one bet (or none). */
	private static void randomAndClear(Activity a, String one, String none) {
		click(a, R.id.bt_random);
		assertEquals(one, line(a));
		click(a, R.id.bt_clean);
		assertEquals(none, line(a));
		shake(a);
		assertEquals(one, line(a));
		click(a, R.id.bt_clean);
	}

	/** The issue line of the games with the fixed "今天 19:45 … 20:30开奖" text. */
	private static void issueToday(Activity a, String days) {
		Object[] is = issue(days);
		assertEquals(((String) is[0]).substring(2) + "期,", text(a, R.id.tv_notice));
		assertEquals("今天 19:45(" + weekday(is) + ")截止投注,20:30开奖", text(a, R.id.tv_endtime));
	}

	@Test
	public void doubleBall() throws Exception {
		Activity a = open(0);
		Object[] is = issue("247");
		assertEquals(((String) is[0]).substring(2) + "期  ", text(a, R.id.tv_notice));
		assertEquals("19:45(" + weekday(is) + ")截止投注,21:30开奖", text(a, R.id.tv_endtime));
		tap(a, RED, 0, 1, 2, 3, 4, 5, 6);
		tap(a, BLUE, 0, 1);
		assertEquals("14注 / 28.0元", line(a));
		randomAndClear(a, "1注 / 2.0元", "0注 / 0元");
		assertEquals("双色球  玩法说明", rules(a));
		tap(a, RED, 32, 2, 4, 8, 11, 20);
		tap(a, BLUE, 15);
		assertEquals("Cathectic type=2 red=03,05,09,12,21,33 blue=16 nums=1.0 price=2.0 Lotterysaleid=0",
				extras(ok(a), "type", "red", "blue", "nums", "price", "Lotterysaleid"));
	}

	@Test
	public void bigLotto() throws Exception {
		Activity a = open(2);
		Object[] is = issue("136");
		assertEquals(is[0] + "期,", text(a, R.id.tv_notice));
		assertEquals(is[1] + " 19:45:00截止投注,21:30开奖", text(a, R.id.tv_endtime));
		tap(a, RED, 0, 1, 2, 3, 4, 5);
		tap(a, BLUE, 0, 1, 2);
		assertEquals("18注 / 36.0元", line(a));
		randomAndClear(a, "1注 / 2.0元", "0注 / 0元");
		assertEquals("大乐透  玩法说明", rules(a));
		tap(a, RED, 34, 0, 9, 19, 29, 14);
		tap(a, BLUE, 11, 0);
		assertEquals("Cathectic type=5 red=01,10,15,20,30,35 blue=01,12 nums=6.0 price=12.0 Lotterysaleid=1",
				extras(ok(a), "type", "red", "blue", "nums", "price", "Lotterysaleid"));
	}

	@Test
	public void threeD() throws Exception {
		Activity a = open(1);
		issueToday(a, "1234567");
		tap(a, R.id.gv_hunderd, 1, 2);
		tap(a, R.id.gv_decade, 3);
		tap(a, R.id.gv_unit, 4, 5, 6);
		assertEquals("6注 / 12元", line(a));
		randomAndClear(a, "1注 / 2元", "0注 / 0元");
		assertEquals("3D  玩法说明", rules(a));
		tap(a, R.id.gv_hunderd, 0, 9);
		tap(a, R.id.gv_decade, 5);
		tap(a, R.id.gv_unit, 7);
		assertEquals("Cathectic type=3 hundredNums=09 decadeNums=5 unitNums=7 nums=2 price=4 Lotterysaleid=1",
				extras(ok(a), "type", "hundredNums", "decadeNums", "unitNums", "nums", "price", "Lotterysaleid"));
	}

	@Test
	public void sevenLaugh() throws Exception {
		Activity a = open(3);
		Object[] is = issue("135");
		assertEquals(is[0] + "期,", text(a, R.id.tv_notice));
		assertEquals(is[1] + " 19:45:00截止投注,21:30开奖", text(a, R.id.tv_endtime));
		tap(a, R.id.gv_7l, 0, 1, 2, 3, 4, 5, 6, 7);
		assertEquals("8注 / 16.0元", line(a));
		randomAndClear(a, "1注 / 2.0元", "0注 / 0元");
		assertEquals("七乐彩  玩法说明", rules(a));
		tap(a, R.id.gv_7l, 29, 0, 4, 9, 14, 19, 24);
		assertEquals("Cathectic type=4 hundredNums=01,05,10,15,20,25,30 nums=1.0 price=2.0 Lotterysaleid=0",
				extras(ok(a), "type", "hundredNums", "nums", "price", "Lotterysaleid"));
	}

	@Test
	public void arrange3() throws Exception {
		Activity a = open(4);
		issueToday(a, "1234567");
		tap(a, R.id.gv_hunderd, 1, 2);
		tap(a, R.id.gv_decade, 3, 4, 5);
		tap(a, R.id.gv_unit, 6);
		assertEquals("6注 / 12元", line(a));
		randomAndClear(a, "1注 / 2元", "0注 / 0元");
		assertEquals("排列3  玩法说明", rules(a));
		tap(a, R.id.gv_hunderd, 3);
		tap(a, R.id.gv_decade, 0);
		tap(a, R.id.gv_unit, 7);
		assertEquals("Cathectic type=6 hundredNums=3 decadeNums=0 unitNums=7 nums=1 price=2 Lotterysaleid=0",
				extras(ok(a), "type", "hundredNums", "decadeNums", "unitNums", "nums", "price", "Lotterysaleid"));
	}

	@Test
	public void arrange5() throws Exception {
		Activity a = open(5);
		issueToday(a, "1234567");
		int[] grids = { R.id.gv_myriabit, R.id.gv_kilobit, R.id.gv_hunderd, R.id.gv_decade, R.id.gv_unit };
		for (int g : grids) {
			tap(a, g, 1, 2);
		}
		assertEquals("32注 / 64元", line(a));
		randomAndClear(a, "1注 / 2元", "0注 / 0元");
		assertEquals("排列5  玩法说明", rules(a));
		for (int i = 0; i < 5; i++) {
			tap(a, grids[i], i);
		}
		assertEquals("Cathectic type=7 myriabitNums=0 kilobitNums=1 hundredNums=2 decadeNums=3 unitNums=4 nums=1 price=2",
				extras(ok(a), "type", "myriabitNums", "kilobitNums", "hundredNums", "decadeNums", "unitNums", "nums", "price"));
	}

	@Test
	public void sevenStar() throws Exception {
		Activity a = open(6);
		issueToday(a, "257");
		int[] grids = { R.id.gv_million, R.id.gv_tmyriabit, R.id.gv_myriabit, R.id.gv_kilobit, R.id.gv_hunderd,
				R.id.gv_decade, R.id.gv_unit };
		for (int g : grids) {
			tap(a, g, 8);
		}
		tap(a, R.id.gv_unit, 9);
		assertEquals("2 注  / 4.0 元", line(a));
		randomAndClear(a, "1 注  / 2.0 元", "0 注  / 0 元");
		assertEquals("七星彩  玩法说明", rules(a));
		for (int i = 0; i < 7; i++) {
			tap(a, grids[i], i);
		}
		assertEquals("Cathectic type=8 millionNums=0 tmyriabitNums=1 unitNums=6 nums=1.0 price=2.0 Lotterysaleid=0",
				extras(ok(a), "type", "millionNums", "tmyriabitNums", "unitNums", "nums", "price", "Lotterysaleid"));
	}
}
