/*
 * Shows the more menu as a list of nine fixed options, forwarding each click as a Handler message
 * whose code is the list position. onCreate first triggers HomeActivity.Tongbu when a user id is
 * set and a push channel id is non-empty. It then registers the activity with MyApplication and
 * fills the list. The handler opens help, account, QR, suggestion, agreement, about and
 * shop-application screens, or starts a share chooser. The last option logs out by clearing stored
 * credentials and the session fields on UserApplication, then opens MainActivity with result 4.
 */
package com.dordeza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.more.About;
import com.dordeza.more.Agreement;
import com.dordeza.more.BusinessesRrg;
import com.dordeza.more.Help;
import com.dordeza.more.QRCode;
import com.dordeza.more.Suggestions;
import com.dordeza.more.UserInfo;
import com.dordeza.tools.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreActivity extends Activity {

	/**
	 * Each label's index is the msg.what handled in handleMessage, so inserting or reordering
	 * labels needs matching changes to the switch cases.
	 */
	String[] more_options={
			"常用帮助","账户信息","商户二维码","提建议","服务协议",
			"推荐分享","关于软件","开店申请","注销登录"
	};

	private String shareMsg="";
	private ListView listView;
	UserApplication application ; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info);
		application = (UserApplication) this.getApplication();
		//Userid为0表示未登入

		if((application.getUserid()!=0)) 
			if(application.getChannelId()!=null && !application.getChannelId().equals("")) {
				System.out.println("Num页面获取的的id分别是：user_id:"+application.getPushUserId()+"\n"
						+ "channel_id:"+application.getChannelId()+"\n"+ "appid:"+application.getAppId());

				HomeActivity homeActivity = new HomeActivity();
				homeActivity.Tongbu(application);

			}

		MyApplication.getInstance().addActivity(this);
		TextView title = ((TextView) this.findViewById(R.id.textview_title));
		title.setText("乐购乐付");

		ListView list=(ListView)findViewById(R.id.lv_more);
		// Each row is a one-key map; SimpleAdapter binds the "ItemTitle" value to the ItemTitle
		// view in more_list_items.
		ArrayList<HashMap<String,Object>> listItem=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<more_options.length;i++){
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("ItemTitle", more_options[i]);
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(MoreActivity.this,listItem,
				R.layout.more_list_items,new String[]{"ItemTitle"}, new int[]{R.id.ItemTitle});
		list.setAdapter(listItemAdapter);  
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// obtainMessage(position) sets what to the clicked position. For example, tapping
				// the fifth row sends 4 and opens Agreement.
				Message mes=handler.obtainMessage(position);
				handler.sendMessage(mes);
			}});

	}
	private Handler handler = new Handler(){
		// This Intent field persists across messages. Cases 0 and 2 call setClass and putExtra on
		// it as it stands, while the other cases replace it before use.
		Intent intent = new Intent();
		public void handleMessage(Message msg){
			switch(msg.what){

			case 0:
				//常用帮助
				intent.setClass(MoreActivity.this, Help.class);
				MoreActivity.this.startActivityForResult(intent,0);


				break;

			case 1: 
				//账户信息
				intent = new Intent();
				intent.setClass(MoreActivity.this, UserInfo.class);
				MoreActivity.this.startActivityForResult(intent,0);
				break;

			case 2: 
				//商户二维码

				UserApplication application  = (UserApplication) getApplication();
				// The QR screen opens only when the business id is longer than 5 characters;
				// otherwise the click does nothing (so too after log-out, which sets it to null).
				if(application.getBusinessId()!=null && application.getBusinessId().length()>5){
					intent.putExtra("businessId", application.getBusinessId());
					intent.setClass(MoreActivity.this, QRCode.class);
					MoreActivity.this.startActivityForResult(intent,0);
				}
				break;

			case 3: 
				//提建议

				intent = new Intent();
				intent.setClass(MoreActivity.this, Suggestions.class);
				MoreActivity.this.startActivityForResult(intent,0);
				break;


			case 4: 
				//服务协议

				intent = new Intent();
				intent.setClass(MoreActivity.this, Agreement.class);
				MoreActivity.this.startActivityForResult(intent,0);
				break;

			case 5: 
				//推荐分享
				shareMsg=PayLogDao.getShareMsg();
				intent = new Intent(android.content.Intent.ACTION_SEND);   
				intent.setType("text/plain");  
				intent.putExtra(Intent.EXTRA_SUBJECT, "乐购乐付");
				intent.putExtra(Intent.EXTRA_TEXT, shareMsg);  
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(Intent.createChooser(intent, getTitle()));
				break;

			case 6: 
				//关于软件

				intent = new Intent();
				intent.setClass(MoreActivity.this, About.class);
				MoreActivity.this.startActivityForResult(intent,0);
				break;
			case 7: 
				//开店申请
				intent = new Intent();
				intent.setClass(MoreActivity.this, BusinessesRrg.class);
				MoreActivity.this.startActivityForResult(intent,0);
				break;

			case 8: 
				//注销
				SharedPreferences settings = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.remove("username");
				editor.remove("password");
				editor.remove("type");
				editor.commit();

				// 清除本应用的登录会话
				UserApplication userApplication = (UserApplication) getApplication();
				
				// Resets the user id, login type and coordinates to 0 and the text and amount
				// fields to null. Both login flags, on UserApplication and MyApplication, become
				// false. Because MainTabActivity reads isDl on each click, later tab clicks then
				// lead to the login screen.
				userApplication.setUserid(0);// 用户id
				userApplication.setPhone(null);// 手机号
				userApplication.setName(null);// 用户名称

				userApplication.setBusinessId(null);//商家Id号
				userApplication.setBalance(null);// 用户账户余额
				userApplication.setEachlimit(null);// 每笔限额
				userApplication.setDailylimit(null);// 每日消费限制
				userApplication.setBillingcycle(null);// 用户使用周期(day)
				userApplication.setFee(null);// 交易费率

				userApplication.setAccount(null);//提现
				userApplication.setLatitude(0);// 纬度
				userApplication.setLongitude(0);// 经度
				userApplication.setProvince(null);// province省
				userApplication.setCity(null);// city市
				userApplication.setDistrict(null);// district区、县
				userApplication.setStreet(null);// street街道(路)信息
				userApplication.setNumber(null);// streetNumber/门牌信息
								
				userApplication.setAppId(null);	//推送appId
				userApplication.setChannelId(null);		//推送channelId
				userApplication.setPushUserId(null);		//推送userId
				userApplication.setType(0);					//登入方式
				userApplication.setDl(false);
				MyApplication.getInstance().setLogin(false);
				
				// This local intent shadows the handler field. The "result" extra with value 4
				// goes to MainActivity, and since finish is not called, this activity stays in the
				// back stack.
				Intent intent  = new Intent();
				intent.setClass(MoreActivity.this,MainActivity.class);
				intent.putExtra("result", 4);
				MoreActivity.this.startActivity(intent);

				break;

			}
			// Every message reaches the base Handler after the switch, including positions outside
			// 0 to 8, which match no case.
			super.handleMessage(msg);
		}
	};

}
