/*
 * Account information screen. In onCreate it posts the user id to a getUserById endpoint chosen by
 * the user type, reads the reply's fields and caches them in UserApplication. A businessid longer
 * than five characters selects the merchant layout, which shows and caches every field. Otherwise
 * the plain user layout shows only phone and balance. The title is set last because it can only be
 * found after one of the two layouts is inflated.
 */
package com.dordeza.more;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dordeza.R;
import com.dordeza.SimpleClient;
import com.dordeza.UserApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends Activity {
	/**
	 * businessId starts empty so the length test below still works when the reply fails to parse;
	 * the other strings then stay null.
	 */
	private String phone,name,businessId = "",balance,eachlimit,dailylimit,billingcycle,fee,account;
	private TextView phoneTextView,bNTextView,businessIdTextView,balanceTextView,eachlimitTextView,dailylimitTextView,billingcycleTextView,feeTextView,accountTextView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserApplication ua=(UserApplication)getApplication();
		SimpleClient sc = new SimpleClient();
		// Types 1 and 2 share an endpoint and type 3 uses another host. For any other type, url
		// stays empty.
		String url="";
		if(ua.getType()==1){
			url = "http://webservice.mobile-wallet.example/Index/getUserById";
		}
		if(ua.getType()==2){
			url ="http://webservice.mobile-wallet.example/Index/getUserById";
		}
		if(ua.getType()==3){
			url ="http://payshop.mobile-wallet.example/Index/getUserById";
		}
		
		 List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("userid", ua.getUserid()+""));

		sc.getHttpClient(); 
		String rst = sc.doPost(url, params);
		
		try {

			// optString returns "" for a missing key, so no single absent field aborts this block.
			// Only a reply that is not JSON does, and that also leaves phone null because phone is
			// read inside the try.
			JSONObject jsonObject = new JSONObject(rst);

			phone = ua.getPhone();
			name = jsonObject.optString("businessname");
			businessId = jsonObject.optString("businessid");
			balance = jsonObject.optString("balance");
			eachlimit = jsonObject.optString("eachlimit");
			dailylimit = jsonObject.optString("dailylimit");
			billingcycle = jsonObject.optString("billingcycle");
			fee = jsonObject.optString("fee");
			account = jsonObject.optString("account");
			// Balance is cached for every parsed reply, whichever layout follows.
			ua.setBalance(balance);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Example: businessid "1234567" (seven characters) gives the merchant layout, while
		// "12345" or "" gives the user layout.
		if(businessId.length()>5){
			setContentView(R.layout.activity_more_business);
			ua.setName(name);
			ua.setBusinessId(businessId);
			ua.setEachlimit(eachlimit);
			ua.setDailylimit(dailylimit);
			ua.setBillingcycle(billingcycle);
			ua.setFee(fee);
			ua.setAccount(account);
			bNTextView = (TextView)findViewById(R.id.bNTextView);
			businessIdTextView =(TextView)findViewById(R.id.businessIdTextView);
			phoneTextView =(TextView)findViewById(R.id.phTextView);
			balanceTextView =(TextView)findViewById(R.id.balanceTextView);
			eachlimitTextView =(TextView)findViewById(R.id.eachlimitTextView);
			dailylimitTextView =(TextView)findViewById(R.id.dailylimitTextView);
			billingcycleTextView =(TextView)findViewById(R.id.billingcycleTextView);
			feeTextView =(TextView)findViewById(R.id.feeTextView);
			accountTextView =(TextView)findViewById(R.id.accountTextView);
			bNTextView.setText(name);
			businessIdTextView.setText(businessId);
			phoneTextView.setText(phone);
			balanceTextView.setText(balance);
			eachlimitTextView.setText(eachlimit);
			dailylimitTextView.setText(dailylimit);
			billingcycleTextView.setText(billingcycle);
			feeTextView.setText(fee);
			accountTextView.setText(account);
		}
		else{
			setContentView(R.layout.actvity_more_user);
			phoneTextView =(TextView)findViewById(R.id.phTextView);
			balanceTextView =(TextView)findViewById(R.id.balanceTextView);
			phoneTextView.setText(phone);
			balanceTextView.setText(balance);
		}
		
		((TextView) this.findViewById(R.id.textview_title)).setText("账户信息");
	}
}
