package com.dordeza.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.MainTabActivity;
import com.dordeza.R;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class CloudPOSTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
		// The paid flag is static and outlives a test. It is cleared before and after each test so
		// no test inherits a paid UnionPay answer.
		PayActivity.setPaidForTest(false);
	}

	@After
	public void unpaid() {
		PayActivity.setPaidForTest(false);
	}

	/** 云POS: the merchant's own id and name, an amount, UnionPay; its answer (unpaid) comes back as the result notice. */
	@Test
	public void collect() {
		Jobs.logIn("13800000002", "123456");
		CloudPOS pos = Robolectric.buildActivity(CloudPOS.class).setup().get();
		assertEquals("1000000001", Jobs.text(pos, R.id.businessId));
		assertEquals("乐付便利店", Jobs.text(pos, R.id.businessName));
		Jobs.charge(pos, "35");
		assertFalse(pos.isFinishing());// waits for UnionPay's result
		Jobs.unionPay(pos);
		assertEquals("用户取消了支付", Jobs.notice(pos));
	}

	/** The pay order's plain-text limit codes (1 a payment, 2 a day); a paid order's notice; no answer; an account without a merchant id. */
	@Test
	public void rules() throws Exception {
		Jobs.logIn("13800000002", "123456");// 乐付便利店: 5000 a payment, 20000 a day
		CloudPOS pos = Robolectric.buildActivity(CloudPOS.class).setup().get();
		// 5000.5 > 5000 fails the single-payment check, so nothing is started for UnionPay.
		Jobs.charge(pos, "5000.5");
		assertEquals("超过单笔交易限额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pos).getNextStartedActivityForResult());
		PayActivity.setPaidForTest(true);
		// Four paid charges of 5000 total 20000, exactly the daily limit. That still passes,
		// because the server refuses only a sum above the limit.
		for (int i = 0; i < 4; i++) {
			Jobs.charge(pos, "5000");
			Jobs.unionPay(pos);
		}
		assertEquals("支付成功！", Jobs.notice(pos));
		// 20000 + 1 = 20001 > 20000, so this charge is refused. The day's sum counts every pay
		// order, paid or not.
		Jobs.charge(pos, "1");
		assertEquals("超过日交易总限额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pos).getNextStartedActivityForResult());

		Backend.down();// no answer: no payment starts
		try {
			Jobs.charge(pos, "1");
		} finally {
			// reset() also drops the day's pay orders. The check below is about the charge made
			// while the service was down.
			Backend.reset();
		}
		assertNull(shadowOf(pos).getNextStartedActivityForResult());

		Jobs.logIn("13800000001", "123456");
		CloudPOS none = Robolectric.buildActivity(CloudPOS.class).setup().get();
		assertEquals("扫码失败请重新扫描", ShadowToast.getTextOfLatestToast());
		assertEquals(MainTabActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
	}
}
