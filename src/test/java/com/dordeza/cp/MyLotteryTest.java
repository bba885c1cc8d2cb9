/*
 * Tests 我的彩票 and the screens its menu opens through Jobs.myLotteryMenu: entry 0 recharge, entry 1
 * withdrawal or the bank-card form, entry 5 promotion. Recharge must record a paylog row and hand
 * its tn to UnionPay, refusing amounts outside 10 to 20000 and backend failures. Withdrawal and
 * card binding both need a code read from the backend's SMS log. Promotion binding looks a number
 * up and confirms it in a dialog. Every outcome is checked on toasts, started intents and backend
 * user, paylog and cards rows, starting from a fresh backend.
 */
package com.dordeza.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dordeza.AppTestRunner;
import com.dordeza.Dao.PayLogDao;
import com.dordeza.Jobs;
import com.dordeza.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 我的彩票 and what its menu opens (Jobs.myLotteryMenu): recharge, withdraw and bank card, promotion. */
@RunWith(AppTestRunner.class)
public class MyLotteryTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void showsPhoneAndBalanceAndAnnouncesAGiftedTicket() {
		// One ticket ordered by 13800000001 is given to 13800000004, whose login then makes 我的彩票
		// announce one gifted ticket.
		String no = Jobs.placeOrder(Jobs.logIn("13800000001", "123456"), 1);
		assertEquals("赠送成功", PayLogDao.giveLottery(no, "13800000004").get(0).get("msg"));
		Jobs.logIn("13800000004", "123456");
		MyLotteryInfo info = Robolectric.buildActivity(MyLotteryInfo.class).setup().get();
		assertEquals("您收到1张赠送的彩票，请在投注记录中查看", ShadowToast.getTextOfLatestToast());
		// The shown phone and the balance of 3 belong to the receiving user.
		assertEquals("13800000004 3", Jobs.text(info, R.id.tvMyPhone) + " " + Jobs.text(info, R.id.tvMyMomeyNum));
	}

	@Test
	public void rechargeHandsTheTransactionToUnionPayWhichAnswersUnpaid() {
		Jobs.logIn("13800000001", "123456");
		PayActivity pay = Jobs.open(PayActivity.class, Jobs.myLotteryMenu(0));
		assertEquals("13800000001", Jobs.text(pay, R.id.tvPhone));
		pay.findViewById(R.id.btn50).performClick();
		assertEquals("50", Jobs.text(pay, R.id.editPayNum));
		pay.findViewById(R.id.btnPay).performClick();
		// The UnionPay screen is started for a result, and its tn extra must match the newest
		// paylog row, for 50.0 and user id 1.
		Intent up = shadowOf(pay).getNextStartedActivityForResult().intent;
		Map<String, Object> order = Jobs.newest("paylog");
		assertEquals(up.getStringExtra("tn") + " 50.0 1", order.get("tn") + " " + order.get("money") + " " + order.get("userid"));
		assertEquals(com.unionpay.uppay.PayActivity.class.getName(), up.getComponent().getClassName());
	}

	@Test
	public void rechargeWithNoTransactionStartsNoPayment() throws Exception {
		Jobs.logIn("13800000001", "123456");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		// Drains every intent started for a result during setup, so the null check at the end sees
		// only what the pay button started.
		while (shadowOf(pay).getNextStartedActivityForResult() != null) {
		}
		Jobs.type(pay, R.id.editPayNum, "50");
		// Backend.down makes backend calls fail; resetting in finally restores the backend even if
		// the click throws.
		Backend.down();
		try {
			pay.findViewById(R.id.btnPay).performClick();
		} finally {
			Backend.reset();
		}
		assertEquals("充值失败！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivityForResult());
	}

	@Test
	public void rechargeIsFrom10To20000() {
		Jobs.logIn("13800000001", "123456");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		List<Map<String, Object>> log = Jobs.rows("paylog");
		int orders = log.size();
		// Empty, 9 and 20001 are refused with the three messages in order; 10 and 20000 each add
		// one paylog row, so after press i the count is orders + max(0, i - 2), e.g. i = 4 gives
		// orders + 2.
		String[] amounts = { "", "9", "20001", "10", "20000" };
		String[] refused = { "金额不能为空", "充值金额至少10元！", "充值金额不能超过20000元！" };
		for (int i = 0; i < amounts.length; i++) {
			Jobs.type(pay, R.id.editPayNum, amounts[i]);
			pay.findViewById(R.id.btnPay).performClick();
			assertEquals(orders + Math.max(0, i - 2), log.size());
			// Refused amounts are checked on the toast; accepted ones on the tn handed to the
			// payment screen, which must equal the newest paylog row's tn.
			assertEquals(i < 3 ? refused[i] : Jobs.newest("paylog").get("tn"),
					i < 3 ? ShadowToast.getTextOfLatestToast() : shadowOf(pay).getNextStartedActivityForResult().intent.getStringExtra("tn"));
		}
	}

	/** Asks for an SMS code with the button, types the code the SMS log got for phone, and confirms. */
	private static void confirmWithCode(Activity a, String phone, int codeButton, int codeField, int ok) throws Exception {
		// The code has to be requested first, because Backend.smsCode(phone) reads the code the
		// SMS log got for that request.
		a.findViewById(codeButton).performClick();
		Jobs.type(a, codeField, Backend.smsCode(phone));
		a.findViewById(ok).performClick();
	}

	@Test
	public void withdrawsToTheBoundCardWithAnSmsCode() throws Exception {
		Jobs.logIn("13800000001", "123456");
		// Menu entry 1 for a user with a bound card opens DrawingActivity filled with the card's
		// holder, bank, number and city.
		DrawingActivity d = Jobs.open(DrawingActivity.class, Jobs.myLotteryMenu(1));
		assertEquals("张三 中国工商银行 6222020200001234567 呼和浩特", Jobs.text(d, R.id.usName) + " " + Jobs.text(d, R.id.editName) + " "
				+ Jobs.text(d, R.id.editNum) + " " + Jobs.text(d, R.id.editChengShi));
		Jobs.type(d, R.id.numMoney, "100");
		confirmWithCode(d, "13800000001", R.id.codButton, R.id.editcNum, R.id.btnFAffirm);
		assertEquals("提款成功！", ShadowToast.getTextOfLatestToast());
		// The 100 withdrawn leaves 1000 - 100 = 900, and the screen returns to 我的彩票.
		assertEquals(900.0, Backend.user("13800000001").get("balance"));
		assertEquals(MyLotteryInfo.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	/** Fills the card form and confirms it with an SMS code. */
	private static void saveCard(Intent form, String cardNo) throws Exception {
		DrawingsActivity1 c = Jobs.open(DrawingsActivity1.class, form);
		Jobs.type(c, R.id.userName, "李四");
		Jobs.type(c, R.id.bankName, "中国银行");
		Jobs.type(c, R.id.editKaHao, cardNo);
		Jobs.type(c, R.id.editCity, "包头");
		// The code is read for 13800000002, the user the card tests log in as.
		confirmWithCode(c, "13800000002", R.id.msmcButton, R.id.editCode, R.id.btnAffirm);
		assertEquals("账户信息设置成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindsABankCardThenEditsIt() throws Exception {
		Jobs.logIn("13800000002", "123456");
		// This user has no card yet, so menu entry 1 opens the card form; once the card is saved
		// the same entry opens DrawingActivity showing it.
		saveCard(Jobs.myLotteryMenu(1), "6217000000000000001");
		DrawingActivity d = Jobs.open(DrawingActivity.class, Jobs.myLotteryMenu(1));
		assertEquals("6217000000000000001", Jobs.text(d, R.id.editNum));
		d.findViewById(R.id.btnUpdate).performClick();
		saveCard(shadowOf(d).getNextStartedActivity(), "6217000000000000002");
		// Editing through btnUpdate rewrites the same cards row, at index 1, with the new number.
		assertEquals("6217000000000000002", Jobs.rows("cards").get(1).get("bankNo"));
	}

	@Test
	public void withdrawNeedsFiveYuanAnAmountTheSmsCodeAndEnoughBalance() throws Exception {
		Jobs.logIn("13800000004", "123456");
		// A balance of 3 under the 5元 minimum makes the withdraw entry open nothing and toast
		// instead.
		assertNull(Jobs.myLotteryMenu(1));
		assertEquals("余额不足5元", ShadowToast.getTextOfLatestToast());
		Backend.user("13800000004").put("balance", 5.0);
		// At exactly 5 the entry opens the card form, as this user has no card.
		assertEquals(DrawingsActivity1.class.getName(), Jobs.myLotteryMenu(1).getComponent().getClassName());

		Jobs.logIn("13800000001", "123456");
		DrawingActivity d = Jobs.open(DrawingActivity.class, Jobs.myLotteryMenu(1));
		// Each case is amount, code and expected toast; a null code means request a real one and
		// type it, so 1000.01 fails only because it exceeds the 1000 balance by one fen.
		String[][] refused = { { "", "", "提款金额不能为空！" }, { "100", "", "短信验证码不能为空！" }, { "100", "000000", "短信验证码错误！" },
				{ "1000.01", null, "提款失败！" } };
		for (String[] c : refused) {
			Jobs.type(d, R.id.numMoney, c[0]);
			if (c[1] == null) {
				confirmWithCode(d, "13800000001", R.id.codButton, R.id.editcNum, R.id.btnFAffirm);
			} else {
				Jobs.type(d, R.id.editcNum, c[1]);
				d.findViewById(R.id.btnFAffirm).performClick();
			}
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused attempts changed the balance.
		assertEquals(1000.0, Backend.user("13800000001").get("balance"));
	}

	/** Logs in and taps 绑定推广 on 我的彩票; returns the promotion screen it opens. */
	private static PopularizeActivity promotion(String phone) {
		Jobs.logIn(phone, "123456");
		// Menu entry 5 is 绑定推广.
		return Jobs.open(PopularizeActivity.class, Jobs.myLotteryMenu(5));
	}

	private static void bind(PopularizeActivity p, String agentId) {
		Jobs.type(p, R.id.cp_popularize_num, agentId);
		p.findViewById(R.id.cp_popularize_bing).performClick();
		// Idling the main looper lets the work the click queued run before the caller checks
		// dialogs and toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void promotionShowsTheBoundPromoterOrBindsOneLookedUpByNumber() {
		PopularizeActivity bound = promotion("13800000001");
		// 13800000001 is already bound to promoter 8001, which the screen shows on opening.
		assertEquals("推广员小王 8001", Jobs.text(bound, R.id.cp_popularize_name) + " " + Jobs.text(bound, R.id.cp_popularize_num));
		assertEquals("您绑定的优惠号是", ShadowToast.getTextOfLatestToast());
		PopularizeActivity p = promotion("13800000004");
		bind(p, "8002");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The looked-up promoter's name and number are shown for confirmation; the positive button
		// binds, stores agent 8002 and returns to 我的彩票.
		assertEquals("推广员小李\n编号：8002", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("8002", Backend.user("13800000004").get("agent"));
		assertEquals(MyLotteryInfo.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void promotionRefusesAnEmptyOrUnknownNumber() {
		PopularizeActivity p = promotion("13800000004");
		String[][] cases = { { "", "优惠号不能为空！" }, { "9999", "优惠号不存在！" } };
		for (String[] c : cases) {
			bind(p, c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			// A refused number opens no confirmation dialog, and the user's agent stays empty.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		assertEquals("", Backend.user("13800000004").get("agent"));
	}
}
