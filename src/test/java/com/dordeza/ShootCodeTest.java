package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class ShootCodeTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
		PayActivity.setPaidForTest(false);
	}

	/** 拍码支付: scan the merchant's code, see its name, pay an amount through UnionPay; its answer (unpaid) is the result notice. */
	@Test
	public void payByScan() throws Exception {
		Jobs.logIn("13800000001", "123456");
		Pay pay = Robolectric.buildActivity(Pay.class).setup().get();
		GridView grid = pay.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Jobs.scan(pay, "1000000002");
		ShootCode shoot = Robolectric.buildActivity(ShootCode.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		assertEquals("乐购超市", ((TextView) shoot.findViewById(R.id.businessName)).getText().toString());
		assertEquals("1000000002", ((TextView) shoot.findViewById(R.id.businessId)).getText().toString());

		payOut(shoot, "88.5");
		String tn = shadowOf(shoot).peekNextStartedActivityForResult().intent.getStringExtra("tn");
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> orders = (List<Map<String, Object>>) Backend.state().get("paylog");
		Map<String, Object> order = orders.get(orders.size() - 1);
		assertEquals(tn, order.get("tn"));
		assertEquals(88.5, order.get("money"));
		assertEquals(2, order.get("paytype"));
		Jobs.unionPay(shoot);
		Intent notice = shadowOf(shoot).getNextStartedActivity();
		Robolectric.buildActivity(MainTabActivity.class, notice).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付结果通知", shadowOf(dialog).getTitle().toString());
		assertEquals("用户取消了支付", shadowOf(dialog).getMessage().toString());
	}

	/** The merchant must exist and its code have 10 characters; the amount must be a number above 0; the limit codes. */
	@Test
	public void rules() {
		Jobs.logIn("13800000001", "123456");
		String[][] codes = { { "1000000009", "无此商户信息请核对" }, { "10000", "扫码失败请重新扫描" } };
		for (String[] c : codes) {
			ShootCode bad = open(c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertEquals(MainTabActivity.class.getName(), shadowOf(bad).getNextStartedActivity().getComponent().getClassName());
		}

		ShootCode shoot = open("1000000002");// 乐购超市: 1000 a payment, 3000 a day
		payOut(shoot, "");
		assertTrue(ShadowToast.showedToast("付款金额不能为空"));
		payOut(shoot, "0");
		assertEquals("付款金额不能小于零", ShadowToast.getTextOfLatestToast());
		payOut(shoot, "1000.01");
		assertEquals("超过单笔交易限额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shoot).getNextStartedActivityForResult());
		for (int i = 0; i < 3; i++) {
			payOut(shoot, "1000");
			assertEquals(PayActivity.class.getName(), shadowOf(shoot).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
		payOut(shoot, "0.5");
		assertEquals("超过日交易总限额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shoot).getNextStartedActivityForResult());
	}

	private static ShootCode open(String businessId) {
		Intent intent = new Intent().putExtra("businessId", businessId).putExtra("payType", "2");
		return Robolectric.buildActivity(ShootCode.class, intent).setup().get();
	}

	private static void payOut(ShootCode shoot, String amount) {
		shadowOf(shoot.getApplication()).clearNextStartedActivities();
		((EditText) shoot.findViewById(R.id.money)).setText(amount);
		shoot.findViewById(R.id.codeSubmit).performClick();
	}
}
