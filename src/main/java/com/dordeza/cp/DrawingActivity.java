/*
 * Shows a withdrawal form prefilled from the intent's user, bank, account and city extras, and
 * lets the user request an SMS code and then confirm an amount. Requesting a code starts a
 * 75-second TimeCount that disables the code button and shows the seconds left, then enables it
 * again. Confirming requires a non-empty amount and code and passes both to PayLogDao.affirmCount,
 * whose result "0" means a wrong code, "1" success and anything else failure. The edit button
 * opens DrawingsActivity1 with type "2".
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.SimpleClient;
import com.dordeza.UserApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawingActivity extends Activity {
	private EditText name;
	private EditText num;
	private EditText city;
	private EditText code;
	private EditText numMoney,userName;// 提款金额
	private Button btnAffirm;// 确定
	private Button msmButton;// 短信验证码
	UserApplication application;
	private TimeCount time;// 时间类
	private final int countzero = 75;//倒计时
	private Button btnUpdate;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_drawings);
		final Intent intent = getIntent();
		String userNameString = intent.getStringExtra("userName");
		String bankNameString = intent.getStringExtra("bankName");
		String bankNoString = intent.getStringExtra("bankNo");
		String cityString = intent.getStringExtra("city");
		// 75 × 1000 = 75000 ms in total, ticking once per second.
		time = new TimeCount(countzero*1000, 1000);
		
		application = (UserApplication) getApplication();
		name = (EditText) findViewById(R.id.editName);
		name.setText(bankNameString);
		num = (EditText) findViewById(R.id.editNum);
		num.setText(bankNoString);
		city = (EditText) findViewById(R.id.editChengShi);
		city.setText(cityString);
		code = (EditText) findViewById(R.id.editcNum);
		userName = (EditText) findViewById(R.id.usName);
		userName.setText(userNameString);
		btnAffirm = (Button) findViewById(R.id.btnFAffirm);
		msmButton = (Button) findViewById(R.id.codButton);
		numMoney = (EditText) findViewById(R.id.numMoney);
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		//修改按钮
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DrawingActivity.this, DrawingsActivity1.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		//获取短信验证码
		msmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The countdown starts before the request is sent, so the button is locked even if
				// the request fails.
				time.start();// 时间倒计时开始 
				SimpleClient https = new SimpleClient();
				String url = "https://api.example/Index/msmCodPwd";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The code is sent to the phone number held by UserApplication, not to anything
				// typed on this form.
				params.add(new BasicNameValuePair("phone", application
						.getPhone().toString()));
				https.getHttpClient();
				String rst = https.doPost(url, params);

				try {
					JSONObject json = new JSONObject(rst);
					// Both a status other than 1 and a response that is not valid JSON show the
					// same failure message.
					if (json.getInt("status") != 1) {
						Toast.makeText(getApplicationContext(), "验证码发送失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "验证码发送失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//确定按钮
		btnAffirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The amount is checked before the code, so with both fields empty only the amount
				// message appears.
				if(numMoney.getText().toString()!=null&&!numMoney.getText().toString().equals("")){
					if (code.getText().toString()!=null&&!code.getText().toString().equals("")) {
						//调用接口，验证提款 
						String result= PayLogDao.affirmCount(application, code.getText().toString(),numMoney.getText().toString());
						if (result.equals("0")) {
							Toast.makeText(getApplicationContext(), "短信验证码错误！", Toast.LENGTH_SHORT).show();
						} else {
							if (result.equals("1")) {
								Intent intent = new Intent();
								intent.setClass(DrawingActivity.this,
										MyLotteryInfo.class);
								// On success MyLotteryInfo opens with request code 0; this
								// activity is not finished.
								startActivityForResult(intent, 0);
								Toast.makeText(getApplicationContext(), "提款成功！", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(getApplicationContext(), "提款失败！", Toast.LENGTH_SHORT).show();
							}
							
						}
						
					}else {
						Toast.makeText(getApplicationContext(), "短信验证码不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getApplicationContext(), "提款金额不能为空！", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
	}

	/**
	 * Drives the SMS button: each tick disables it and shows the seconds left, and onFinish
	 * restores the label and enables it again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			msmButton.setText("获取验证码");
			msmButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			msmButton.setClickable(false);
			// Integer division truncates, so 74600 ms left shows as 74 seconds.
			msmButton.setText("(" + millisUntilFinished / 1000 + ")秒后重新验证");
		}
	}

}
