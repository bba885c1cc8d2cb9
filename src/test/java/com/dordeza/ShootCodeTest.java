/*
 * Drives the scan-to-pay screen (ShootCode) in Robolectric against a fresh in-process backend. A
 * logged-in user reaches the screen either by scanning from Pay or by opening it directly with a
 * businessId extra, and then enters amounts. Each test checks what the screen shows, which toast
 * it raises, which activity it starts and what row lands in the backend's paylog table. setUp
 * gives every test a new backend and a payment screen that answers unpaid.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.unionpay.uppay.PayActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class ShootCodeTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
		// With the paid flag false, the payment screen returns unpaid, which is why payByScan
		// expects the cancel notice as its result.
		PayActivity.setPaidForTest(false);
	}

	/** 拍码支付: scan the merchant's code, see its name, pay an amount through UnionPay; its answer (unpaid) is the result notice. */
	@Test
	public void payByScan() throws Exception {
		Jobs.logIn("13800000001", "123456");
		Pay pay = Robolectric.buildActivity(Pay.class).setup().get();
		Jobs.tapRow((GridView) pay.findViewById(R.id.gridview), 0);
		Jobs.scan(pay, "1000000002");
		// The scan starts ShootCode, and the started Intent is built into the activity so the
		// screen gets exactly the extras the scan put there.
		ShootCode shoot = Jobs.open(ShootCode.class, shadowOf(pay).getNextStartedActivity());
		assertEquals("乐购超市", Jobs.text(shoot, R.id.businessName));
		assertEquals("1000000002", Jobs.text(shoot, R.id.businessId));

		Jobs.charge(shoot, "88.5");
		// The charge starts the payment screen for a result. Its tn extra must equal the one
		// stored on the newest paylog row, which ties the started payment to the recorded order.
		String tn = shadowOf(shoot).peekNextStartedActivityForResult().intent.getStringExtra("tn");
		Map<String, Object> order = Jobs.newest("paylog");
		assertEquals(tn, order.get("tn"));
		assertEquals(88.5, order.get("money"));
		assertEquals(2, order.get("paytype"));
		Jobs.unionPay(shoot);
		assertEquals("用户取消了支付", Jobs.notice(shoot));
	}

	/** The merchant must exist and its code have 10 characters; the amount must be a number above 0; the limit codes. */
	@Test
	public void rules() {
		Jobs.logIn("13800000001", "123456");
		// Each pair is a code and the toast it must raise: a 10-character code with no merchant
		// behind it, and one that is too short. Both send the user back to the tab screen.
		String[][] codes = { { "1000000009", "无此商户信息请核对" }, { "10000", "扫码失败请重新扫描" } };
		for (String[] c : codes) {
			ShootCode bad = open(c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertEquals(MainTabActivity.class.getName(), shadowOf(bad).getNextStartedActivity().getComponent().getClassName());
		}

		ShootCode shoot = open("1000000002");// 乐购超市: 1000 a payment, 3000 a day
		Jobs.charge(shoot, "");
		// showedToast searches every toast shown so far, not only the latest one.
		assertTrue(ShadowToast.showedToast("付款金额不能为空"));
		Jobs.charge(shoot, "0");
		assertEquals("付款金额不能小于零", ShadowToast.getTextOfLatestToast());
		Jobs.charge(shoot, "1000.01");
		assertEquals("超过单笔交易限额", ShadowToast.getTextOfLatestToast());
		// None of the three refused amounts (empty, 0 and 1000.01) may have started a payment.
		assertNull(shadowOf(shoot).getNextStartedActivityForResult());
		// Three payments of 1000 each pass the per-payment limit and together reach the 3000 daily
		// total exactly.
		for (int i = 0; i < 3; i++) {
			Jobs.charge(shoot, "1000");
			assertEquals(PayActivity.class.getName(), shadowOf(shoot).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
		// 3000 + 0.5 goes over the daily total, so this charge is refused and starts nothing.
		Jobs.charge(shoot, "0.5");
		assertEquals("超过日交易总限额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shoot).getNextStartedActivityForResult());
	}

	/** When the network fails, a payment starts nothing and the merchant lookup says there is no such merchant. */
	@Test
	public void networkFailure() throws Exception {
		Jobs.logIn("13800000001", "123456");
		ShootCode shoot = open("1000000002");
		// Backend.down makes backend calls fail, and the finally block restores it so later tests
		// see a working backend.
		Backend.down();
		try {
			Jobs.charge(shoot, "10");
			assertNull(shadowOf(shoot).getNextStartedActivityForResult());
			ShootCode bad = open("1000000002");
			assertEquals("无此商户信息请核对", ShadowToast.getTextOfLatestToast());
			assertEquals(MainTabActivity.class.getName(), shadowOf(bad).getNextStartedActivity().getComponent().getClassName());
		} finally {
			Backend.reset();
		}
	}

	private static ShootCode open(String businessId) {
		// Opens the screen directly with the extras the scan would supply; payType is passed as
		// the string "2".
		Intent intent = new Intent().putExtra("businessId", businessId).putExtra("payType", "2");
		return Robolectric.buildActivity(ShootCode.class, intent).setup().get();
	}
}
