/*
 * A password reset screen. The SMS button posts the phone number and, unless the server answers
 * status 0, starts a 75-second countdown that keeps the button disabled. Submit posts the phone,
 * new password and code. On status 1 it returns the phone and password to the caller with result
 * code 20 and finishes; every other status shows a message. post turns the response into the
 * server's status field, with -1 when the response cannot be parsed.
 */
package com.dordeza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * 忘记密码：凭短信验证码重设密码，成功后把手机号和新密码交回登录页（resultCode 20）
 */
public class ForgetPassWord extends Activity {

	private EditText phone; // 手机号
	private EditText password; // 新密码
	private EditText smsCode; // 短信验证码
	/**
	 * In seconds; it is multiplied by 1000 for the timer's milliseconds.
	 */
	private final int countzero = 75; // 短信验证码时间
	private Button smsButton; // 短信验证码按钮
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		phone = (EditText) this.findViewById(R.id.fshouji);
		password = (EditText) this.findViewById(R.id.fpassword);
		smsCode = (EditText) this.findViewById(R.id.fmsmCode);
		smsButton = (Button) this.findViewById(R.id.fmsmButton);
		// One timer runs the whole countdown, ticking every second.
		time = new TimeCount(countzero * 1000, 1000);
		((TextView) findViewById(R.id.textview_title)).setText("找回密码");

		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumber = phone.getText().toString();
				// Only the length is checked: any 11-character input is sent.
				if (phoneNumber.length() == 11) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", phoneNumber));
					int status = post("https://api.example/Index/msmCodPwd", params);
					// Any status other than 0 starts the countdown, including -1 from a failed
					// request.
					if (status == 0) {
						Toast.makeText(getApplicationContext(), "该手机号尚未注册！", Toast.LENGTH_SHORT).show();
					} else {
						time.start();
					}
				} else {
					Toast.makeText(getApplicationContext(), "手机号不正确！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button submit = (Button) findViewById(R.id.fregSubmit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String pwd = password.getText().toString();
				// Requires at least 6 characters; only the new password is checked here.
				if (pwd.length() > 5) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", phone.getText().toString()));
					params.add(new BasicNameValuePair("password", pwd));
					params.add(new BasicNameValuePair("smscode", smsCode.getText().toString()));
					int status = post("https://api.service.example/Index/resetPwd", params);
					if (status == 1) {
						Toast.makeText(getApplicationContext(), "密码重置成功！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("userName", phone.getText().toString());
						intent.putExtra("passWord", pwd);
						// The caller reads result code 20 with the extras userName and passWord.
						setResult(20, intent);
						finish();
					} else if (status == 0) {
						Toast.makeText(getApplicationContext(), "短信验证码错误！", Toast.LENGTH_SHORT).show();
					} else if (status == 2) {
						Toast.makeText(getApplicationContext(), "该手机号尚未注册！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "未知错误！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "密码不能小于6个字符！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 返回服务器的 status，请求失败为 -1
	private int post(String url, List<NameValuePair> params) {
		// doPost returns "doPostError" on failure, which JSONObject cannot parse; that, or a
		// response lacking "status", makes getInt throw, so the method returns -1.
		SimpleClient https = new SimpleClient();
		https.getHttpClient();
		String rst = https.doPost(url, params);
		try {
			return new JSONObject(rst).getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label and makes the button clickable once the countdown ends.
			smsButton.setText("获取验证码");
			smsButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 42,500 ms left shows 42.
			smsButton.setClickable(false);
			smsButton.setText("(" + millisUntilFinished / 1000 + ")秒后重新验证");
		}
	}
}
