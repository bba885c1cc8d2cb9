/*
 * Shows a payment confirmation screen for the merchant whose ID is held in UserApplication.
 * onCreate looks up the merchant's name with a POST and either shows it, finishes, or opens
 * MainTabActivity. When the user submits, the listener parses the amount and posts a pay request.
 * A long reply is used as the order number for the UnionPay payment. The payment result comes back
 * in onActivityResult, which turns it into a message and hands it to MainTabActivity, so
 * businessId must be set in onCreate before any submit.
 */
package com.dordeza.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.MainTabActivity;
import com.dordeza.R;
import com.dordeza.SimpleClient;
import com.dordeza.UserApplication;
import com.dordeza.tools.MyApplication;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CloudPOS extends Activity {
	/**
	 * Log tag used by every Log.i call in this class.
	 */
	public final String TMG = "CloudPOS";
	private WebView webpos;
	private TextView tv_title;
	private EditText money;
	private String businessId;// 付款商户id
	private TextView businessNameTextView;
	private TextView businessTextView;
	/**
	 * Sent unchanged as the "payType" parameter of each pay request; nothing in this class
	 * reassigns it.
	 */
	private String payType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 界面初始化 */
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_shootcode);
		webpos = (WebView) findViewById(R.id.webView1);
		webpos.loadUrl("http://www.shop.example/paypos.html");
		tv_title = (TextView) findViewById(R.id.textview_title);
		tv_title.setText("云POS");

		UserApplication application = (UserApplication) getApplication();
		money = (EditText) findViewById(R.id.money);
		businessTextView = (TextView) findViewById(R.id.businessId);
		businessNameTextView = (TextView) findViewById(R.id.businessName);
		// The ID must already be stored in UserApplication and be non-null, because the next check
		// calls length() on it.
		this.businessId = application.getBusinessId();// 付款商家id

		Log.i(TMG, "  " + businessId);

		// Only a 10-character ID is looked up. Any other length shows a toast and starts
		// MainTabActivity without calling finish(), so this screen stays behind it.
		if (businessId.length() == 10) {
			String businessName = businessName(businessId);
			Log.i(TMG, "  " + businessName);
			// The raw response body is used as the name. A reply of two characters or fewer, such
			// as "0", counts as an unknown merchant, so the activity finishes.
			if (businessName.length() > 2) {
				businessNameTextView.setText(businessName);
				businessTextView.setText(businessId);
			} else {
				Toast.makeText(CloudPOS.this, "无此商户信息请核对", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		} else {
			Toast.makeText(CloudPOS.this, "扫码失败请重新扫描", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent();
			intent.setClass(CloudPOS.this, MainTabActivity.class);
			startActivity(intent);
		}

		((TextView) findViewById(R.id.textview_title)).setText("确认付款");

		Button codeSubmit = (Button) findViewById(R.id.codeSubmit);
		codeSubmitListener csl = new codeSubmitListener();
		codeSubmit.setOnClickListener(csl);
	}

	/**
	 * Passed as the last argument of startPayByJAR; the block comment below describes its role.
	 */
	private String mMode = "00";

	// 扫码获得商户id，获取商户名称
	public String businessName(String id) {
		// Posts businessId with type "1" and returns the response body exactly as doPost gives it,
		// so callers tell failure apart only by its content.
		String url = "http://api.cloudpay.example/App.php/Index/businessGetNaneById";

		SimpleClient https = new SimpleClient();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("businessId", id));

		params.add(new BasicNameValuePair("type", "1"));

		// Called before doPost, as in the pay request; its return value is not kept.
		https.getHttpClient();
		String rst = https.doPost(url, params);

		return rst;
	}

	/*****************************************************************
	 * mMode参数解释： 商户通过填写此参数来决定交易成功还是生产测试环境
	 *****************************************************************/

	/*****************************************************************
	 * 调用支付接口 参数解释： activity：银联的activity，固定为：PayActivity.class
	 * tn：商户请求银联支付平台得到的订单号 mMode:参数解释如上 类型为String data：银联返回的支付结果通知，在onActivityResult中获取
	 *****************************************************************/

	public void payMent(Activity act, String tn) {
		// Passes null for the two middle arguments; tn is the order number returned by the pay
		// endpoint.
		UPPayAssistEx.startPayByJAR(act, PayActivity.class, null, null, tn,
				mMode);
	}

	/*****************************************************************
	 * 被调用的onActivityResult的方法 --！！！ 在自己的Activity引用实现，必须重写才能获此响应
	 *****************************************************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without an intent nothing is shown and no navigation happens.
		if (data == null) {
			return;
		}
		// Stays empty when pay_result is none of the three known values, and the empty string is
		// still forwarded.
		String msg = "";
		/*****************************************************
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 * resultCode对应Activity中的RESULT_OK和RESULT_CANCELED
		 ******************************************************/
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";

		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";

		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";

		}

		// Every non-null result goes back to MainTabActivity with the outcome text in the "msg"
		// extra.
		Intent intent = new Intent(CloudPOS.this, MainTabActivity.class);

		intent.putExtra("msg", msg);
		startActivity(intent);

	}

	class codeSubmitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// If parsing throws, moneySum keeps this 0, so the amount check below also rejects it.
			float moneySum = 0;
			try {
				moneySum = Float.parseFloat(money.getText().toString());
			} catch (Exception e) {
				Toast.makeText(CloudPOS.this, "付款金额不能为空", Toast.LENGTH_SHORT)
						.show();
			}
			// For example, "12.5" parses to 12.5 and is sent, while "0" or "-3" only show a toast.
			if (moneySum > 0) {
				UserApplication application = ((UserApplication) getApplication());

				SimpleClient https = new SimpleClient();
				String url = "http://api.cloudpay.example/App.php/Index/pay";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("businessId", businessId));
				params.add(new BasicNameValuePair("userid", application
						.getUserid() + ""));// 付款者
				params.add(new BasicNameValuePair("type", application.getType()
						+ ""));// 付款者类型
				// The float is sent in its Java string form, so an entry of 10 is sent as "10.0".
				params.add(new BasicNameValuePair("money", moneySum + ""));
				params.add(new BasicNameValuePair("remark", ""));
				params.add(new BasicNameValuePair("payType", payType));
				https.getHttpClient();
				String rst = https.doPost(url, params);

				// A reply longer than 8 characters, other than "doPostError", is taken as the
				// UnionPay order number, and payment starts at once.
				if (rst.length() > 8 && !rst.equals("doPostError")) {
					payMent(CloudPOS.this, rst);

				} else {
					// Only replies of up to 8 characters, or "doPostError", reach here, so any
					// all-digit reply fits in an int. "1" and "2" map to the two limit messages,
					// while "doPostError" becomes 0 and shows nothing.
					int rsts = rst.matches("\\d+") ? Integer.parseInt(rst) : 0;
					if (rsts == 1) {
						Toast.makeText(CloudPOS.this, "超过单笔交易限额",
								Toast.LENGTH_SHORT).show();
					}
					if (rsts == 2) {
						Toast.makeText(CloudPOS.this, "超过日交易总限额",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				Toast.makeText(CloudPOS.this, "付款金额不能小于零", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
