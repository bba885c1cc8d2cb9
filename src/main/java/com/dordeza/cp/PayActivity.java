/*
 * Lets the signed-in user choose a recharge amount and start a payment. Four preset buttons write
 * 10, 20, 50 or 100 into the amount field. The pay button checks that field, posts the user id and
 * amount to the recharge endpoint, reads "tn" from the JSON reply and hands it to
 * ShootCode.payMent with this activity. The user id and the phone number shown both come from the
 * UserApplication instance.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.R;
import com.dordeza.ShootCode;
import com.dordeza.SimpleClient;
import com.dordeza.UserApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {

	/**
	 * Only the pay branch posts here, and the reply is read as JSON with a "tn" key.
	 */
	private final static String CP_URL_ACCOUNT_PAY = "https://www.lottery-pay.example/Pay/recharge";
	private TextView tvPhone;
	private EditText editPayNum;
	private Button btn10, btn20, btn50, btn100;
	private Button btnPay;
	UserApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_pay);
		application = (UserApplication) getApplication();
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvPhone.setText(application.getPhone());
		btn10 = (Button) findViewById(R.id.btn10);
		btn20 = (Button) findViewById(R.id.btn20);
		btn50 = (Button) findViewById(R.id.btn50);
		btn100 = (Button) findViewById(R.id.btn100);
		btnPay = (Button) findViewById(R.id.btnPay);
		editPayNum = (EditText) findViewById(R.id.editPayNum);
		// Each button gets its own listener instance, so each instance holds its own tn, and only
		// the pay button's instance ever assigns it.
		btn10.setOnClickListener(new btnNumOnClickListener());
		btn20.setOnClickListener(new btnNumOnClickListener());
		btn50.setOnClickListener(new btnNumOnClickListener());
		btn100.setOnClickListener(new btnNumOnClickListener());
		btnPay.setOnClickListener(new btnNumOnClickListener());

	}

	/**
	 * 按钮监听事件
	 * 
	 */
	public class btnNumOnClickListener implements View.OnClickListener {
		/**
		 * Holds the last "tn" from the server. A reply without one shows the failure and starts no
		 * payment.
		 */
		String tn = "";

		@Override
		public void onClick(View v) {
			
			if (v.getId() == R.id.btn10) {
				editPayNum.setText("10");

			} else if (v.getId() == btn20.getId()) {
				editPayNum.setText("20");
			} else if (v.getId() == btn50.getId()) {
				editPayNum.setText("50");
			} else if (v.getId() == btn100.getId()) {
				editPayNum.setText("100");
			} else if (v.getId() == btnPay.getId()) {
			
			   // The empty check runs first because parseDouble would throw on an empty string.
			   // The two range checks then accept 10 to 20000 inclusive, so "9.5" is refused while
			   // "10" or "20000" goes through.
			   if(editPayNum.getText().toString().isEmpty())
			   {
				   Toast.makeText(getApplicationContext(), "金额不能为空",
							Toast.LENGTH_SHORT).show();
				   
			   }
			   else if(Double.parseDouble(editPayNum.getText().toString())<10)
			   {
				   Toast.makeText(getApplicationContext(), "充值金额至少10元！",
							Toast.LENGTH_SHORT).show();
			   }
               else if(Double.parseDouble(editPayNum.getText().toString())>20000)
               {
                   Toast.makeText(getApplicationContext(), "充值金额不能超过20000元！",
                           Toast.LENGTH_SHORT).show();
            	   
               }
			   else
			   {
				SimpleClient client = new SimpleClient();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {

					// The amount is sent exactly as typed, for example "12.5", not as the parsed
					// number.
					params.add(new BasicNameValuePair("uid", application
							.getUserid() + ""));
					params.add(new BasicNameValuePair("money", editPayNum
							.getText().toString()));

				} catch (Exception e) {
					e.printStackTrace();
				}
				// doPost below returns the reply as a string, which goes straight into the JSON
				// parser.
				client.getHttpClient();
				// 发送请求
				String rst = client.doPost(CP_URL_ACCOUNT_PAY, params);
				try {
					JSONObject jsonobject = new JSONObject(rst);
					tn = jsonobject.getString("tn");

				} catch (JSONException e) {

					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "充值失败！",
							Toast.LENGTH_SHORT).show();
					// Returning here keeps payMent from running after a failed parse.
					return;
				}
				System.out.println("我们的：" + tn);
				ShootCode shCode = new ShootCode();
				shCode.payMent(PayActivity.this, tn);

			}
		}
	}
}
}
