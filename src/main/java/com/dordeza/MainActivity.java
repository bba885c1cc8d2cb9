/*
 * Login screen. On creation it checks for an app update, pre-fills saved credentials unless it was
 * started with result extra 4, and installs StrictMode policies. The login button posts the
 * username, the password and, when a push channel is known, the push identifiers, then maps the
 * JSON reply to a status. Status 1 fills UserApplication, sets push tags by account type, saves or
 * clears the credentials and opens the next screen, while other statuses show messages. The
 * register and forgot-password buttons open screens for result, and a reply with code 20 refills
 * the fields.
 */
package com.dordeza;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dordeza.tools.MyApplication;
import com.dordeza.tools.transit;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class MainActivity extends Activity {
	private String TMG="MainActivity";
	private SharedPreferences sp;
	private ClearEditText username, pwd;
	private CheckBox keep;
	/**
	 * status is overwritten by every login attempt: 3 means the request failed and -1 means the
	 * reply could not be parsed.
	 */
	private int UserId, status,type;
	private String businessid,balance;
	private TextView forgetTv;
	/**
	 * The positive button closes every activity through MyApplication.exit and then this one; any
	 * other button does nothing.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {

			// 点了退出按钮，则退出这个界面
			case DialogInterface.BUTTON_POSITIVE:
				MyApplication.getInstance().exit();
				finish();
				break;
			// 点了取消按钮
			default:
				break;
			}
		}

	};

	private void setTags(String type) {
		// Utils.getTagsList builds the tag list from the label, which is then bound to this device
		// in the push client; delTags removes the same list.
		List<String> tags = Utils.getTagsList(type);
		PushManager.setTags(getApplicationContext(), tags);
	}

	private void delTags(String type) {
		List<String> tags = Utils.getTagsList(type);
		PushManager.delTags(getApplicationContext(), tags);
	}

	private void enableLbs() {
		PushManager.enableLbs(getApplicationContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		MyApplication.getInstance().addActivity(MainActivity.this);
		// 当前版本号
		UpdateManager mUpdateManager = new UpdateManager(MainActivity.this);
		Context context = getApplicationContext();
		int versionCode = UpdateManager.getVersionCode(context);
		// The update prompt appears only when getServerVer returns true for the installed version
		// code.
		boolean needUpdate = mUpdateManager.getServerVer(versionCode);
		if(needUpdate){
		     mUpdateManager.checkUpdateInfo();
		}
		((TextView) this.findViewById(R.id.textview_title)).setText("用户登陆");
		username = (ClearEditText) findViewById(R.id.username);
		pwd = (ClearEditText) findViewById(R.id.pwd);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		keep=(CheckBox) findViewById(R.id.keep);
		// Checked by default, so credentials are saved unless the user unticks the box before
		// logging in.
		keep.setChecked(true);
		// A missing extra counts as 0; only the value 4 clears the fields, and any other value
		// pre-fills them from the "userInfo" preferences.
		if (getIntent().getIntExtra("result", 0) != 4) {
			username.setText(sp.getString("username", ""));
			pwd.setText(sp.getString("password", ""));
		} else {
			username.setText("");
			pwd.setText("");
		}
		// 检测磁盘读写和网络访问，并记录日志
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads().detectDiskWrites().detectNetwork()
        .penaltyLog().build());
        // 检测未关闭的SQLite对象
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects()
        .penaltyLog().penaltyDeath().build());
		Button mButton = (Button) findViewById(R.id.button1);
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 使用android SDK中提供的方法做http请求登录
				final UserApplication application = (UserApplication)MainActivity.this.getApplication();
				// 发送网络请求，验证用户
				System.out.println("的id分别是：user_id:"+application.getPushUserId() + "\nchannel_id:"+ application.getChannelId() + "\nappid:"+ application.getAppId());
				application.setWeburlString(null);
				SimpleClient https = new SimpleClient();
				String url = "https://webservice.pay.example/Index/login";
				// 提交用户名和密码
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userName", username
						.getText().toString()));
				params.add(new BasicNameValuePair("passWord", pwd.getText()
						.toString()));
				//推送的
				
				if(application.getChannelId()!=null&&!application.getChannelId().equals("")){
					// The push identifiers are sent only when the channel id is non-null and
					// non-empty.
					params.add(new BasicNameValuePair("appid", application.getAppId()));
					params.add(new BasicNameValuePair("channel_id", application.getChannelId()));
					params.add(new BasicNameValuePair("pushuserId", application.getPushUserId()));
				}
				https.getHttpClient();
				// 发送请求并等待响应
				String rst = https.doPost(url, params);
					Log.i(TMG,"--MainActivity-->>" + rst);

					String name = username.getText().toString();
					String password = pwd.getText().toString();
					// "doPostError" is the failure reply from doPost; it is not JSON, so the catch
					// below also sets status to 3.
					if (rst.equals("doPostError")) {
						status = 3;
					}
					try {
						JSONObject jsonObject;

						jsonObject = new JSONObject(rst);
						// All five keys must be present; a missing key throws JSONException and
						// status becomes -1, while the fields read before it keep their new
						// values.
						UserId = Integer.parseInt(jsonObject.get("uid")
								.toString());

						status = Integer.parseInt(jsonObject.get("status")
								.toString());
						type=Integer.parseInt(jsonObject.get("type").toString());
						businessid=jsonObject.get("businessid").toString();
						balance=jsonObject.getString("balance");
					} catch (JSONException e) {
						e.printStackTrace();
						status = rst.equals("doPostError") ? 3 : -1;
					}

					// Each status maps to one message: 1 success, 0 wrong password, 3 network
					// failure, 2 unknown user, and anything else (including -1) an unknown error.
					if (status == 1) {
						Toast toast = Toast
								.makeText(MainActivity.this, "登陆成功", Toast.LENGTH_SHORT);
						toast.show();
						application.setUserid(UserId);
						application.setPhone(name);
						application.setDl(true);
						application.setType(type);
						application.setBusinessId(businessid);
						application.setBalance(balance);
						//消息推送关联标签和用户
						if(type==1){
							// Types 1, 2 and 3 each get their own tag label; any other type gets
							// no tags.
							setTags("普通用户");
				        }else if(type==2){
				        	setTags("乐付商户");
				        }else if(type==3){
				        	setTags("乐购商户");
				        }
						// 是否保存密码
						if (keep.isChecked()) {
							// Each key is committed separately; an unticked box overwrites both
							// with empty strings, so the next launch pre-fills empty fields.
							sp.edit().putString("username", name).commit();
							sp.edit().putString("password", password).commit();
						} else {
							sp.edit().putString("username", "").commit();
							sp.edit().putString("password", "").commit();
						}
						MyApplication.getInstance().setLogin(true);
						Log.w("session", "用户为：" + application.getCla());
						// Goes to the screen stored in getCla(), except when it is null or
						// GoodsCategory, in which case MainTabActivity opens; finish then drops
						// the login screen from the back stack.
						if (application.getCla()==null||application.getCla()==GoodsCategory.class)
							startActivityForResult(
									new transit().chuansong(MainActivity.this,
											MainTabActivity.class), 0);
						else {
							startActivityForResult(
									new transit().chuansong(MainActivity.this,
											application.getCla()), 0);
						}
						finish();
					}
					// 账号或密码错误
					else if (status == 0) {
						Toast toast = Toast.makeText(MainActivity.this,
								"密码错误，请重新输入", Toast.LENGTH_SHORT);
						toast.show();
					}
					// doPost无法连接
					else if (status == 3) {
						Toast toast = Toast
								.makeText(MainActivity.this, "网络状态异常", Toast.LENGTH_SHORT);
						toast.show();
					}
					// 用户不存在
					else if (status == 2) {
						Toast toast = Toast
								.makeText(MainActivity.this, "用户不存在", Toast.LENGTH_SHORT);
						toast.show();
					} else {
						Toast toast = Toast
								.makeText(MainActivity.this, "未知错误", Toast.LENGTH_SHORT);
						toast.show();
					}
				}
		});
		mButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.top_bg2);
				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.layout.shape_top);
				}
				// Returning false lets the click listener still receive the tap after the
				// background swap.
				return false;
			}
		});

		Button regButton = (Button) findViewById(R.id.button2);
		regButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 注册
				Intent intent = new Intent();

				intent.setClass(MainActivity.this, RegActivity.class);
				// Each screen opens only with a network connection, with request code 0; its reply
				// arrives in onActivityResult.
				if (!Utils.isNetConnected(MainActivity.this)) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"网络状态异常", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					MainActivity.this.startActivityForResult(intent, 0);
				}
			}
		});
		forgetTv = (TextView) this.findViewById(R.id.forgetTv);
		forgetTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 忘记密码
				Intent intent = new Intent();
 
				intent.setClass(MainActivity.this, ForgetPassWord.class);
				if (!Utils.isNetConnected(MainActivity.this)) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"网络状态异常", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					MainActivity.this.startActivityForResult(intent, 0);
				}
			}
		});
	}

	// 接收返回的用户名和密码
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reply with result code 20 must carry the extras userName and passWord, which replace
		// the field contents; other codes leave the fields unchanged.
		if (resultCode == 20) {
			Bundle mData = data.getExtras();
			String userName = mData.getString("userName");
			String passWord = mData.getString("passWord");
			username.setText(userName);
			pwd.setText(passWord);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
