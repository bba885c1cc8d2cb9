/*
 * Registers a new account from a phone number, password, SMS code and agent number. The SMS button
 * posts the phone number to request a code and starts a 75-second countdown. The submit button
 * posts all four fields and branches on the integer "status" in the JSON reply. On status 1 it
 * returns the phone and password to the caller with result code 20 and finishes. TimeCount shares
 * the smsButton field with the activity, relabelling and disabling it on each tick and re-enabling
 * it when the countdown ends.
 */
package com.dordeza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends Activity {

	private EditText phone; // 手机号
	private EditText password; // 密码
	private EditText smsCode; // 短信验证码
	private EditText agentNumber; // 推广码
	/**
	 * Countdown length in seconds; onCreate multiplies it by 1000 because CountDownTimer takes
	 * milliseconds, giving 75000 ms.
	 */
	private final int countzero = 75; // 短信验证码时间
	private Button smsButton; // 短信验证码按钮
	/**
	 * Created once in onCreate, so every tap of the SMS button reuses this same timer instance.
	 */
	private TimeCount time; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		phone = (EditText) this.findViewById(R.id.shouji);
		password = (EditText) this.findViewById(R.id.password);
		smsCode = (EditText) this.findViewById(R.id.msmCode);
		agentNumber = (EditText) this.findViewById(R.id.agentNumber);
		// Runs for 75000 ms and ticks every 1000 ms, so onTick relabels the button about once a
		// second.
		time = new TimeCount(countzero * 1000, 1000);
		
		Button regSubmit = (Button) findViewById(R.id.regSubmit);
		// update title bar
		TextView textView = (TextView) findViewById(R.id.textview_title);
		textView.setText("用户注册");

		regSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String pwd = password.getText().toString();
				// Only the length is checked: six or more characters pass, while "12345" (5
				// characters) reaches the else branch and its toast.
				if (pwd.length() > 5) {
					SimpleClient https = new SimpleClient();
					String url = "https://api.service.example/Index/reg";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", phone.getText()
							.toString()));
					params.add(new BasicNameValuePair("password", password
							.getText().toString()));
					params.add(new BasicNameValuePair("smscode", smsCode
							.getText().toString()));
					params.add(new BasicNameValuePair("agentNumber",
							agentNumber.getText().toString()));
					https.getHttpClient();

					String rst = https.doPost(url, params);
					// Defaults to 0, so a reply that is not JSON or has no "status" key falls into
					// the same branch as status 0 (wrong SMS code).
					int status = 0;
					try {
						JSONObject json = new JSONObject(rst);
						status = json.getInt("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Status codes here: 0 is a wrong SMS code, 1 is success, 2 is a phone already
					// registered, and anything else is an unknown error.
					if (status == 0) {
						Toast.makeText(RegActivity.this.getApplicationContext(), "短信验证码错误！", Toast.LENGTH_SHORT).show();
					} else if (status == 1) {
						Toast.makeText(RegActivity.this.getApplicationContext(), "注册成功！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("userName", phone.getText().toString());
						intent
								.putExtra("passWord", password.getText()
										.toString());
						// The caller gets result code 20 with the userName and passWord extras,
						// and finish() hands control back to it.
						setResult(20, intent);
						finish();
					} else if (status == 2) {
						Toast.makeText(RegActivity.this.getApplicationContext(), "该手机号已经是本站会员请直登陆！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegActivity.this.getApplicationContext(), "未知错误！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegActivity.this.getApplicationContext(), "密码不能小于6个字符！", Toast.LENGTH_SHORT).show();
				}

			}
		});

		smsButton = (Button) this.findViewById(R.id.msmButton);
		// Swaps the background on press and on release; returning false leaves the event
		// unconsumed, so the click listener above still fires.
		regSubmit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.top_bg2);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.layout.shape_top);
				}
				return false;
			}
		});
		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumber = phone.getText().toString();
				// Only an exact length of 11 is required; the characters are not checked to be
				// digits.
				if (phoneNumber.length() == 11) {
					// The countdown starts before the request, so the button counts down even when
					// the server answers with status 0.
					time.start();
					SimpleClient https = new SimpleClient();
					String url = "http://api.service.example/Index/msmCod";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", phone.getText()
							.toString()));

					https.getHttpClient();
					String rst = https.doPost(url, params);
					int status = 0;
					try {
						JSONObject json = new JSONObject(rst);
						status = json.getInt("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// For this request, status 0 means the phone already exists; a reply that
					// fails to parse also lands here because status defaults to 0.
					if (status == 0) {
						Toast.makeText(RegActivity.this.getApplicationContext(), "手机号已经存在！", Toast.LENGTH_SHORT).show();
					} else {
						// onTick also disables the button on each tick, and only onFinish makes it
						// clickable again.
						smsButton.setClickable(false);
					}
				} else {
					Toast.makeText(RegActivity.this.getApplicationContext(), "手机号不正确！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the original label and re-enables the button so that another code can be
			// requested.
			smsButton.setText("获取验证码");
			smsButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			smsButton.setClickable(false);
			// Integer division truncates, so 42500 ms remaining shows as 42.
			smsButton.setText("(" + millisUntilFinished / 1000 + ")秒后重新验证");
		}
	}
}
