// Stand-in for the UnionPay plug-in's PayActivity (billing): answers at once, unpaid ("cancel") unless a test has set success.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finishes at once with a result Intent whose extra "pay_result" is "fail" when no order number (extra "tn") came,
 * else "cancel" (the user did not pay). Only a test's own call to {@link #setPaidForTest(boolean)} makes it "success".
 */
public class PayActivity extends Activity {

	private static boolean paid;

	/** For tests only: whether the next payments with an order number succeed. */
	public static void setPaidForTest(boolean success) {
		paid = success;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		// Answers without showing any payment screen, unlike the UnionPay plug-in.
		String result = tn == null || tn.length() == 0 ? "fail" : paid ? "success" : "cancel";
		setResult("success".equals(result) ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("pay_result", result));
		finish();
	}
}
