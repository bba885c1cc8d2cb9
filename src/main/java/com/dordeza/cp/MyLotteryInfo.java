/*
 * Account screen that loads the balance and a gift-credit result through PayLogDao, both in
 * onCreate and again in onResume, then shows the phone number, the balance and six menu rows. A
 * menu tap is forwarded to handler as a message whose what is the row position, and the handler
 * opens the matching screen. Withdrawal depends on a balance of at least 5 and on whether a bank
 * card is stored, and the promotion row branches on the status from CheckTuiGuang. UserApplication
 * holds the phone, user id and balance that each step reads.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.HomeActivity;
import com.dordeza.R;
import com.dordeza.UserApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLotteryInfo extends Activity{
	UserApplication application;
	   private TextView tvMyPhone;
	   private TextView tvMyMomeyNum;
	   private List<Map<String, Object>> item;
	   private List<Map<String, Object>> give;
	   private List<Map<String, Object>> data;
	   /**
	    * Parallel arrays: title i is shown with cp_image[i], and position i is also the message
	    * code handled below, so their order must match the handler's cases.
	    */
	   String [] more_options = new String[]{"充值","提款","投注记录","账户明细","追号管理","绑定推广"};
       public int [] cp_image = new int[]{ R.drawable.my_recharge,R.drawable.my_drawing,
    		   R.drawable.my_betrecord,R.drawable.my_accountdetail ,R.drawable.zhuihao_mgr,R.drawable.mycoupon};
	
       
       
       
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_mylottery);
		application=(UserApplication)getApplication();
		
		//用于赠送彩金
		item = PayLogDao.GetYe(application);
		give=PayLogDao.giveLotteryUser(application.getPhone(), String.valueOf(application.getUserid()));
		// Codes "1" and "2" both show the returned msg as a toast; any other code is silent.
		if(give.get(0).get("code").toString().equals("1")){
			Toast.makeText(getApplicationContext(), give.get(0).get("msg").toString(), Toast.LENGTH_SHORT).show();
		}else if(give.get(0).get("code").toString().equals("2")){
			Toast.makeText(getApplicationContext(), give.get(0).get("msg").toString(), Toast.LENGTH_SHORT).show();
		}
		// The balance from GetYe's first row is stored in the application before it is displayed,
		// and the withdrawal check in case 1 reads it back from there.
		application.setBalance(item.get(0).get("balance").toString());
		// Tongbu runs only for a nonzero user id and a non-null, non-empty channel id, on a
		// HomeActivity created with new.
		if (application.getUserid()!=0 && application.getChannelId()!=null && !"".equals(application.getChannelId()))
		{
			HomeActivity homeActivity = new HomeActivity();
	    	homeActivity.Tongbu(application);
		}
		tvMyPhone =(TextView)findViewById(R.id.tvMyPhone);
		tvMyPhone.setText(application.getPhone());
		tvMyMomeyNum=(TextView)findViewById(R.id.tvMyMomeyNum);
		tvMyMomeyNum.setText(application.getBalance());
		ListView list = (ListView) findViewById(R.id.livMyInfo);
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < more_options.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			 map.put("ItemTitle", more_options[i]);
			 map.put("ItemImage", cp_image[i]);
			listItem.add(map);
		}
		// 生成适配器的ImageItem 与动态数组的元素相对应
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.cp_myinfo_inem,
				new String[] { "ItemTitle", "ItemImage" }, new int[] { R.id.tvTitle, R.id.ItemImage});
		// 给listview添加适配器
		list.setAdapter(listItemAdapter);
		// 给listview添加单击的监听器
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("MyLotteryInfo", "--->>");
				// Sets the background of the whole list, not only the tapped row.
				parent.setBackgroundResource(R.color.blue);
				
				// The position becomes msg.what, so row 0 (充值) reaches case 0 and PayActivity, and
				// row 5 (绑定推广) reaches case 5.
				Message mes = handler.obtainMessage(position);
				handler.sendMessage(mes);
				
			}
		});
		
	}
	//处理监听器传过来的数据
	private Handler handler = new Handler() {
		// This Intent is shared across messages; each case that uses it starts from a new one.
		Intent intent = new Intent();
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				intent = new Intent();
				intent.setClass(MyLotteryInfo.this, PayActivity.class);
				startActivityForResult(intent, 0);
				break;
			case 1:

				// Bank data is fetched before the balance check, so it is requested even when the
				// toast is shown.
				data = PayLogDao.getBank(application.getUserid()+"");
				System.out.println("获取到的"+data);
				// The stored balance string is parsed as a double: "4.99" shows the 余额不足5元 toast,
				// while "5" passes.
				if(Double.parseDouble(application.getBalance())>=5){
					
						//判断用户是否有银行卡，没有就跳转到绑定填写银行卡界面
						if(data.get(0).get("status").equals("0")){			
							intent=new Intent();			
							intent.putExtra("type","1");			
							intent.setClass(MyLotteryInfo.this,DrawingsActivity1.class);
							startActivity(intent);
						}else{
							//跳转到之前绑定的银行卡验证界面
							Intent intent1 = new Intent();
							intent1.setClass(MyLotteryInfo.this, DrawingActivity.class);
							intent1.putExtra("userName", data.get(0).get("name").toString());
							intent1.putExtra("bankName", data.get(0).get("bankName").toString());
							intent1.putExtra("bankNo", data.get(0).get("bankNo").toString());
							intent1.putExtra("city", data.get(0).get("city").toString());
							startActivity(intent1);
						}
				}else{
					Toast toast = Toast.makeText(MyLotteryInfo.this,"余额不足5元", Toast.LENGTH_SHORT);   
					toast.show();   
					
				}
				break;
			case 2:
				intent = new Intent();
				intent.setClass(MyLotteryInfo.this, BettingRecordActivity.class);
			    startActivityForResult(intent, 0);
				break;
			case 3:
				intent = new Intent();
				intent.setClass(MyLotteryInfo.this, DetailActivity.class);
			    startActivityForResult(intent, 0);
				break;
			case 4:
				intent = new Intent();
				intent.setClass(MyLotteryInfo.this,ZhuiHaoActivity.class);
				startActivityForResult(intent, 0);
				break;
			case 5: 			
				//查询userId是否绑定推广
				data = PayLogDao.CheckTuiGuang(application);		
				// Status "1" opens PopularizeActivity in type "1" with the bound name and agentId,
				// status "2" opens it in type "2" to enter a code, and any other status opens
				// nothing.
				if (data.get(0).get("status").equals("1")){
					//跳转到绑定推广界面
					intent = new Intent();
					intent.putExtra("type", "1");
					intent.putExtra("name", data.get(0).get("name").toString());
					intent.putExtra("agentId", data.get(0).get("agentId").toString());
					intent.setClass(MyLotteryInfo.this, PopularizeActivity.class);
					startActivityForResult(intent, 0);
				}else if(data.get(0).get("status").equals("2")){
					//跳转到填写推广码界面
					intent = new Intent();
					intent.putExtra("type", "2");
					intent.setClass(MyLotteryInfo.this, PopularizeActivity.class);
					startActivityForResult(intent, 0);
				}
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	  };
	  
	 /**
	  * Runs after onCreate as well, so a first open queries both the balance and the gift check
	  * twice and can show the gift toast twice; afterwards it refreshes the shown balance each
	  * time the screen returns.
	  */
	 protected void onResume() {

	  super.onResume();
	  item = PayLogDao.GetYe(application);
	  application.setBalance(item.get(0).get("balance").toString());
		tvMyMomeyNum.setText(application.getBalance());
	  give=PayLogDao.giveLotteryUser(application.getPhone(), String.valueOf(application.getUserid()));
		
		if(give.get(0).get("code").toString().equals("1")){
			Toast.makeText(getApplicationContext(), give.get(0).get("msg").toString(), Toast.LENGTH_SHORT).show();
		}else if(give.get(0).get("code").toString().equals("2")){
			Toast.makeText(getApplicationContext(), give.get(0).get("msg").toString(), Toast.LENGTH_SHORT).show();
		}
	 }
	
}
