/*
 * Lets the user save bank account details: bank name, card number, account city, SMS code and
 * holder name. The SMS button starts a 75-second countdown and posts the user's phone to the code
 * endpoint. The confirm button checks each field and sends them to PayLogDao.addAccount with kind
 * 1 or 2, taken from the "type" extra. On success it opens MyLotteryInfo. TimeCount holds the SMS
 * button disabled while the countdown runs.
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

public class DrawingsActivity1 extends Activity{
	
	private EditText name;
	private EditText kaHao;
	private EditText city;
	private EditText code;
	private EditText userName;
	private Button btnAffirm;
	private Button msmButton;
	private TimeCount time;
	UserApplication application;
	/**
	 * Countdown length in seconds; onCreate multiplies it by 1000 because CountDownTimer takes
	 * milliseconds, and ticks every 1000 ms.
	 */
	private final int countzero = 75;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_drawings1);
		// Read once here and captured by the confirm listener, which uses it to choose the account
		// kind and whether to navigate.
		String type=getIntent().getStringExtra("type");
		time = new TimeCount(countzero*1000, 1000);
		application=(UserApplication) getApplication();
		name = (EditText)findViewById(R.id.bankName);
		kaHao = (EditText)findViewById(R.id.editKaHao);
		city = (EditText)findViewById(R.id.editCity);
		code = (EditText)findViewById(R.id.editCode);
		userName = (EditText)findViewById(R.id.userName);

		btnAffirm = (Button)findViewById(R.id.btnAffirm);
		msmButton = (Button)findViewById(R.id.msmcButton);
		msmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown starts before the request is sent, so the button is locked even
				// when sending fails; onFinish unlocks it after 75 s.
				time.start();
				SimpleClient https=new SimpleClient();
				String url="https://webservice.example/Index/msmCodPwd";
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				// The phone number comes from the application object, not from the form.
				params.add(new BasicNameValuePair("phone", application.getPhone().toString()));
				https.getHttpClient();
				String rst=https.doPost(url, params);
				try {
					JSONObject jsonObject=new JSONObject(rst);
					// Only status 1 counts as sent; any other status, or a reply that is not JSON,
					// shows the same send-failed toast.
					if (jsonObject.getInt("status") != 1) {
						Toast.makeText(getApplicationContext(), "验证码发送失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "验证码发送失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnAffirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Fields are checked in the order bank name, card number, city, SMS code, holder
				// name; the first empty one shows its own toast and nothing is sent.
				if (name.getText().toString()!=null&&!name.getText().toString().equals("")) {
					if (kaHao.getText().toString()!=null&&!kaHao.getText().toString().equals("")) {
						if (city.getText().toString()!=null&&!city.getText().toString().equals("")) {
							if (code.getText().toString()!=null&&!code.getText().toString().equals("")) {
								if (userName.getText().toString()!=null&&!userName.getText().toString().equals("")) {
									String result="";
									// "1" and "2" pick the account kind passed to addAccount; any
									// other type leaves result empty, which falls through to the
									// failure toast.
									if (type.equals("1")) {
										result=PayLogDao.addAccount(1,application, code.getText().toString(), userName.getText().toString(), name.getText().toString(), kaHao.getText().toString(), city.getText().toString());
									}else if (type.equals("2")) {
										result=PayLogDao.addAccount(2,application, code.getText().toString(), userName.getText().toString(), name.getText().toString(), kaHao.getText().toString(), city.getText().toString());
									}
									// addAccount's "0" means the SMS code was wrong, "1" means
									// saved, and anything else shows the save-failed toast.
									if (result.equals("0")) {
										Toast.makeText(getApplicationContext(), "短信验证码错误！", Toast.LENGTH_SHORT).show();
									}else if(result.equals("1")){
										Toast.makeText(getApplicationContext(), "账户信息设置成功！", Toast.LENGTH_SHORT).show();
										// Both kinds open MyLotteryInfo with request code 0; only
										// types "1" and "2" can reach this point, since other
										// types leave result empty.
										if (type.equals("1")) {
											Intent intent =new Intent();
											intent.setClass(DrawingsActivity1.this, MyLotteryInfo.class);
											startActivityForResult(intent, 0);
										}else if(type.equals("2")){
											Intent intent =new Intent();
											intent.setClass(DrawingsActivity1.this, MyLotteryInfo.class);
											startActivityForResult(intent, 0);
										}
									}else {
										Toast.makeText(getApplicationContext(), "账户信息设置失败！", Toast.LENGTH_SHORT).show();
									}
									
								}else {
									Toast toast=Toast.makeText(DrawingsActivity1.this, "姓名不能为空", Toast.LENGTH_SHORT);
									toast.show();
								}
							}else {
								Toast toast=Toast.makeText(DrawingsActivity1.this, "验证码不能为空", Toast.LENGTH_SHORT);
								toast.show();
							}	
						}else {
							Toast toast=Toast.makeText(DrawingsActivity1.this, "开户所在地不能为空", Toast.LENGTH_SHORT);
							toast.show();
						}
					}else {
						Toast toast=Toast.makeText(DrawingsActivity1.this, "银行卡号不能为空", Toast.LENGTH_SHORT);
						toast.show();
					}
				}else {
					Toast toast=Toast.makeText(DrawingsActivity1.this, "开户行名称不能为空", Toast.LENGTH_SHORT);
					toast.show();
				}
				
			}
		});
	
		
	}

	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * TimeCount's constructor takes the total length and the tick interval, both in
		 * milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the original label and makes the button clickable again for a new request.
			msmButton.setText("获取验证码");
			msmButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick re-locks the button and shows whole seconds left, e.g. 74500 ms shows 74.
			msmButton.setClickable(false);
			msmButton.setText("("+millisUntilFinished / 1000+")秒后重新验证");
		}
	}


}
