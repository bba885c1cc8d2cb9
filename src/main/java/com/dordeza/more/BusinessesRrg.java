/*
 * Merchant sign-up form screen. On creation it posts the phone number stored in UserApplication
 * through GetInfoBy, and the reply's status decides what happens next: 1 prefills the form, while
 * 2, 3 or 4 hand off to BusStatus. Any other status leaves the form blank. On submit it checks the
 * required fields in order, then posts them to an add endpoint when no id is known, or to an edit
 * endpoint with the id otherwise, and reacts to the returned status code. The status and id fields
 * carry state from the load step into each submit and between submits.
 */
package com.dordeza.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.R;
import com.dordeza.SimpleClient;
import com.dordeza.UserApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessesRrg extends Activity {
	/**
	 * Status code from the most recent server reply. The load step and each submit overwrite it,
	 * and a reply that fails to parse leaves the previous value in place.
	 */
	private  int status;
	/**
	 * id stays empty until a server reply supplies one. Empty selects the add endpoint; anything
	 * else selects the edit endpoint and adds an id parameter. url is reassigned before every
	 * post.
	 */
	private  String id = "",url;
	private EditText businessname,legal,code,address,bankdetails,username,account,userid;
	private Button busaddbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busreg);
		((TextView) this.findViewById(R.id.textview_title)).setText("商户入驻第一步");
		businessname = (EditText) findViewById(R.id.businessname);
		legal = (EditText) findViewById(R.id.legal);
		code = (EditText) findViewById(R.id.code);
		address = (EditText) findViewById(R.id.address);
		bankdetails = (EditText) findViewById(R.id.bankdetails);
		username = (EditText) findViewById(R.id.username);
		account = (EditText) findViewById(R.id.account);
		userid = (EditText) findViewById(R.id.userid);
		busaddbutton = (Button) findViewById(R.id.busaddbutton);
		// JSONObject.get throws when a key is absent. So if the lookup reply lacks any one of the
		// eleven keys read below, e.g. remark, the block stops there: nothing is prefilled and no
		// redirect happens, even for status 1.
		try {

			JSONObject jsonObject = new JSONObject(GetInfoBy());

			status = Integer.parseInt(jsonObject.get("status").toString());
			id =jsonObject.get("id").toString();
			String businessnamestr =jsonObject.get("businessname").toString();
			String legalstr =jsonObject.get("legal").toString();
			String codestr =jsonObject.get("code").toString();
			String addressstr =jsonObject.get("address").toString();
			String bankdetailsstr =jsonObject.get("bankdetails").toString();
			String usernamestr =jsonObject.get("username").toString();
			String useridstr =jsonObject.get("userid").toString();
			String accountstr =jsonObject.get("account").toString();
			String remark =jsonObject.get("remark").toString();
			
			// Status 1 copies the stored record into the form so the merchant can change it before
			// resubmitting.
			if(status==1){
				businessname.setText(businessnamestr);
				legal.setText(legalstr);
				code.setText(codestr);
				address.setText(addressstr);
				bankdetails.setText(bankdetailsstr);
				username.setText(usernamestr);
				account.setText(accountstr);
				// A JSON null userid becomes the text "null" through toString, so this check
				// leaves the field empty instead of showing that word.
				if(!useridstr.equals("null")){
					userid.setText(useridstr);
				}
				
			}
			// Statuses 2, 3 and 4 all open BusStatus with id, status and remark as string extras,
			// then finish, so back does not return to this form.
			if(status ==2){
				Intent intent = new Intent();
				intent.putExtra("id", id+"");
				intent.putExtra("status", status+"");
				intent.putExtra("remark", remark);
				intent.setClass(BusinessesRrg.this, BusStatus.class);
				startActivity(intent);
				finish();
			}
			if(status ==3){
				Intent intent = new Intent();
				intent.putExtra("id", id+"");
				intent.putExtra("status", status+"");
				intent.putExtra("remark", remark);
				intent.setClass(BusinessesRrg.this, BusStatus.class);
				startActivity(intent);
				finish();
			}
			if(status ==4){
				Intent intent = new Intent();
				intent.putExtra("id", id+"");
				intent.putExtra("status", status+"");
				intent.putExtra("remark", remark);
				intent.setClass(BusinessesRrg.this, BusStatus.class);
				startActivity(intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		busaddbutton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {

				// Checks run in field order and only the first empty field gets a toast. The
				// toasts ask for shop name, name, ID number, detailed address, bank name, account
				// holder name and bank card number. userid is not checked and may be posted empty.
				if (businessname.getText().toString().length()==0) 
				{
					Toast.makeText(BusinessesRrg.this, "请输入店铺名称！", Toast.LENGTH_SHORT).show();
				}
				else if (legal.getText().toString().length()==0) 
				{
					Toast.makeText(BusinessesRrg.this, "请输入姓名！", Toast.LENGTH_SHORT).show();
				}
				else if (code.getText().toString().length()==0) 
				{
					Toast.makeText(BusinessesRrg.this, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
				}
				else if (address.getText().toString().length()==0) 
				{
					Toast.makeText(BusinessesRrg.this, "请输入详细地址！", Toast.LENGTH_SHORT).show();
				}
				else if(bankdetails.getText().toString().length()==0)
				{
					Toast.makeText(BusinessesRrg.this, "请输入开户行名称！", Toast.LENGTH_SHORT).show();
				}
				else if(username.getText().toString().length()==0)
				{
					Toast.makeText(BusinessesRrg.this, "请输入户名！", Toast.LENGTH_SHORT).show();
				}
				else if(account.getText().toString().length()==0)
				{
					Toast.makeText(BusinessesRrg.this, "请输入银行卡号！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					UserApplication ua=(UserApplication)getApplication();
					SimpleClient sc = new SimpleClient();

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Worked case: the first submit with id "" goes to add. If that reply is
					// status 200 with id 57, id becomes "57" and a later submit goes to edit with
					// id=57.
					if (id.isEmpty()) {
					    url = "https://dl.merchant-portal.example/index.php/App/add";
					}else{
						url = "https://dl.merchant-portal.example/index.php/App/edit";
						params.add(new BasicNameValuePair("id", id));
					}
					params.add(new BasicNameValuePair("businessname", businessname.getText().toString()));
					params.add(new BasicNameValuePair("legal", legal.getText().toString()));
					params.add(new BasicNameValuePair("code", code.getText().toString()));
					params.add(new BasicNameValuePair("address", address.getText().toString()));
					params.add(new BasicNameValuePair("bankdetails", bankdetails.getText().toString()));
					params.add(new BasicNameValuePair("username", username.getText().toString()));
					params.add(new BasicNameValuePair("account", account.getText().toString()));
					params.add(new BasicNameValuePair("userid", userid.getText().toString()));
					// The phone comes from UserApplication, the same value GetInfoBy used for the
					// lookup.
					params.add(new BasicNameValuePair("phone", ua.getPhone()));
					sc.getHttpClient();
					String rst = sc.doPost(url, params);
					
					// If the reply does not parse, status keeps the value left by loading or by a
					// previous submit, and the branches below act on that old value.
					try {
						JSONObject jsonObject = new JSONObject(rst);

						status = Integer.parseInt(jsonObject.get("status").toString());
						id =jsonObject.get("id").toString();

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Toasts: 404 reports error information, 500 reports the add failed, 101 says
					// the referrer information is wrong and to leave it blank if none, and 102
					// reports a duplicate phone number.
					if(status==404)
					{
						
						Toast.makeText(BusinessesRrg.this, "异常信息", Toast.LENGTH_SHORT).show();
					} 
					else if(status==500)
					{
						Toast.makeText(BusinessesRrg.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
					else if(status==101)
					{
						Toast.makeText(BusinessesRrg.this, "推荐人信息不正确,没有请留空", Toast.LENGTH_SHORT).show();
					}
					else if(status==102)
					{
						Toast.makeText(BusinessesRrg.this, "手机号码重复", Toast.LENGTH_SHORT).show();
					}
					else if(status==200)
					{
						Intent intent = new Intent();  
						intent.putExtra("id", id);
						System.out.println("传递id："+id);
						intent.setClass(BusinessesRrg.this, BusinessesListPhone.class);
						startActivity(intent);
					}
				}
				
			}

		});
	
}
	
/**
 * Posts the stored phone number to the lookup endpoint and returns the raw reply text, which
 * onCreate parses as JSON; it also overwrites the shared url field.
 */
public String GetInfoBy()
{
	UserApplication ua=(UserApplication)getApplication();
	SimpleClient sc = new SimpleClient();
	url = "https://dl.merchant-portal.example/index.php/App/findInfo";
	 List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("phone", ua.getPhone()));
	sc.getHttpClient();
	String rst = sc.doPost(url, params);
	return rst;	
}

}
