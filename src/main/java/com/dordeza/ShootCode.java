/*
 * Confirms a payment to a merchant identified by a scanned businessId. onCreate sends the user to
 * MainActivity when the userid is 0, loads the balance list, checks the ID length and shows the
 * merchant name fetched through businessName. The confirm button posts the amount, user, type and
 * payType, then reads "data.tn" from the reply. A value longer than 8 characters is treated as a
 * transaction number and passed to payMent, and shorter values are read as limit codes.
 * onActivityResult reads "pay_result", updates the balance from item on success and opens
 * MainTabActivity with the outcome text under "msg".
 */
package com.dordeza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShootCode extends Activity{
	 UserApplication application;
	 private TextView businessTextView; //商户号
	 private TextView businessNameTextView; // 商家名称
	 private String businessId; // 商家号
	 private EditText money; // 交易金额
	 private WebView webpos;
	 private String payType;
	 private List<Map<String, Object>> item; // 余额列表
	 /**
	  * Mode passed unchanged to startPayByJAR with every transaction number.
	  */
	 private String mMode = "00";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shootcode); 
		application = (UserApplication) getApplication();
		// A userid of 0 goes through Rest, but finish() does not stop this method, so the rest of
		// onCreate still runs.
		if(application.getUserid() == 0){
			Rest(this);
		}
		application = (UserApplication) getApplication();
		// Balance rows loaded once; onActivityResult reads "balance" from the row at index 0.
		item = PayLogDao.GetYe(application);
		webpos = (WebView) findViewById(R.id.webView1);
		webpos.loadUrl("http://www.portal.example/payabout.html");
		money = (EditText) this.findViewById(R.id.money); // 交易金额
		businessTextView = (TextView) this.findViewById(R.id.businessId);
		businessNameTextView = (TextView) this.findViewById(R.id.businessName);
		// The starting intent must carry extras with a non-null businessId, because its length is
		// read next; payType is sent as received.
		Bundle bundle = getIntent().getExtras();
		businessId = bundle.getString("businessId");
		payType = bundle.getString("payType");

		// Only 10-character IDs are looked up; any other length shows the rescan toast and starts
		// MainTabActivity without finishing this activity.
		if (businessId.length() == 10) {//判断长度
			String rst = businessName(businessId);
			// Stays null when the reply is not JSON or has no "data" object, and that case is
			// handled the same as an unknown merchant.
			JSONObject data = null;
			try {
				JSONObject json = new JSONObject(rst);
				data = json.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (data != null) {//判断是否有此商家号
				try {
					businessNameTextView.setText(data.get("businessname").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				businessTextView.setText(businessId);
			} else {
				Toast.makeText(this, "无此商户信息请核对", Toast.LENGTH_SHORT).show();
				//跳转首页
				Intent intent = new Intent();
				intent.setClass(this, MainTabActivity.class);
				startActivity(intent);
			}
		} else {
			Toast.makeText(this, "扫码失败请重新扫描", Toast.LENGTH_SHORT).show();
			//跳转首页
			Intent intent = new Intent();
			intent.setClass(this, MainTabActivity.class);
			startActivity(intent);
		}
		// update title bar
		TextView textView = (TextView) findViewById(R.id.textview_title);
		textView.setText("确认付款");
		 //确认付款
		Button codeSubmit = (Button) findViewById(R.id.codeSubmit);
		codeSubmit.setOnClickListener(new codeSubmitListener());
	} 
	
	class codeSubmitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Input that does not parse, such as "" or "abc", shows the empty-amount toast and
			// leaves moneySum at 0, so the check below also shows its toast.
			float moneySum = 0.0f;
			try {
				moneySum = Float.parseFloat(money.getText().toString()); 
			} catch (Exception e) {
				Toast.makeText(ShootCode.this, "付款金额不能为空",Toast.LENGTH_SHORT).show();
			}
			if (moneySum > 0.0f) {
				UserApplication application = (UserApplication) getApplication();
				SimpleClient https = new SimpleClient();
		 	 	String url = "http://api.service.example/Index/pay";
			 	List<NameValuePair> params = new ArrayList<NameValuePair>();
			 	params.add(new BasicNameValuePair("businessId", businessId)); //商版ID
			 	params.add(new BasicNameValuePair("userid", application.getUserid()+""));
			 	params.add(new BasicNameValuePair("type", application.getType()+""));
			 	// Float concatenation sends 12.5 as "12.5" and 10 as "10.0".
			 	params.add(new BasicNameValuePair("money", moneySum+""));
			 	params.add(new BasicNameValuePair("remark", ""));
			 	params.add(new BasicNameValuePair("payType", payType));
			 	// 创建并初始化HttpClient 
	            https.getHttpClient();  
	            //doPost被调用
	            String rst= https.doPost(url,params);
	            // Defaults to "0". A parse failure therefore has length 1, goes to the limit-code
	            // branch and produces code 0, which shows no toast.
	            String tn = "0";
				try {
					JSONObject json = new JSONObject(rst);
					JSONObject data = json.getJSONObject("data");
					tn = data.get("tn").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	            Log.i("ShootCode", rst.length()+"         -----         "+tn);
	            // Values longer than 8 characters start the payment. Otherwise "1" means the
	            // single-payment limit was exceeded and "2" means the daily total limit was
	            // exceeded. A short non-numeric value makes Integer.parseInt throw
	            // NumberFormatException.
	            if(tn.length()>8){
	            	payMent(ShootCode.this,tn);
	            }else{
	            	int limitCode = Integer.parseInt(tn);
		           
	            	if(limitCode == 1){
		            	Toast.makeText(ShootCode.this,"超过单笔交易限额",Toast.LENGTH_SHORT).show();
		            }
	            	if(limitCode == 2){
		            	Toast.makeText(ShootCode.this,"超过日交易总限额",Toast.LENGTH_SHORT).show();
		            }
	            }
			} else {
				Toast.makeText(ShootCode.this,"付款金额不能小于零",Toast.LENGTH_SHORT).show();
			}
		}
	}
	public void Rest(Context context){
			// Opens MainActivity and finishes this activity; the context argument only serves as
			// the intent's package context.
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			startActivity(intent);
			finish();
	}
	
	
	/**
	 * 商户号获取商家名称
	 */
	public String businessName(String id){
		// Posts the ID together with the user's type and returns the raw reply text; the caller
		// does the JSON parsing.
		UserApplication application = (UserApplication) getApplication();
 
	 	SimpleClient https = new SimpleClient();
	 	String url = "http://api.service.example/Index/businessGetNaneById";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	 	params.add(new BasicNameValuePair("businessId", id)); //商版ID
	 	params.add(new BasicNameValuePair("type", application.getType()+""));
	 	// 创建并初始化HttpClient 
        https.getHttpClient();  
        //doPost被调用
        String rst= https.doPost(url,params);
        return rst;
	}
	
	
	//银联支付
	
public void payMent(Activity act,String tn){
	// Starts the payment screen with the transaction number and mMode; the result is read back in
	// onActivityResult.
	UPPayAssistEx.startPayByJAR(act, PayActivity.class, null, null, tn, mMode);
}
//用于返回支付控件的结果
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	String str;
	String msg = "";
	// Returns without navigating when no result intent comes back.
	if (data == null) {
		return;
	}
	// Needs a "pay_result" extra. Success, fail and cancel are matched ignoring case, and any
	// other value leaves msg empty but still navigates.
	str = data.getExtras().getString("pay_result");

	if (str.equalsIgnoreCase("success")) {
		msg = "支付成功！";
		// Stores the balance from item as it was loaded in onCreate, before this payment, because
		// item is not reloaded here.
		application.setBalance(item.get(0).get("balance").toString());
	} else if (str.equalsIgnoreCase("fail")) {
		msg = "支付失败！";
	}else if (str.equalsIgnoreCase("cancel")) {
		msg = "用户取消了支付";
	}
	// MainTabActivity receives the outcome text under "msg", which may be empty.
	Intent intent = new Intent();
	intent.putExtra("msg", msg);
	intent.setClass(ShootCode.this, MainTabActivity.class);
	startActivity(intent);
}

}
