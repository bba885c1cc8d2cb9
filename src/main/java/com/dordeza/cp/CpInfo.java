/*
 * Shows the details of one order. The "orderNo" extra is sent to PayLogDao.bettingRecordInfo, and
 * only the first returned record fills the screen. Status and type codes become labels and a
 * lottery icon, the "time" value in Unix seconds becomes a formatted date, and the "-"-separated
 * bet numbers become lines. The give button is hidden for refunded, losing, winning and unknown
 * statuses; otherwise it opens GiveLottery with the order number.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CpInfo extends Activity {

	private List<Map<String, Object>> data;
	private ImageView imgvView;
	private TextView tvName;
	private TextView tvzMoney;// 總獎金
	private TextView tvStatus;// 訂單狀態
	private TextView tvBianhao;// 訂單編號
	private TextView tvTime;// 訂單時間
	private TextView tvBeishu;// 投注倍數
	private TextView tvKaiNum;// 開獎號碼
	private TextView tvtouNum;// 投注號碼
	private TextView tvQihao;// 期號
	private TextView tvtMoney;// 本期投注金額
	private Button zscpButton;
	private String TAG="CpInfo";
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_zh_info_item_info);
		((TextView) findViewById(R.id.textview_title)).setText("订单详情");
		String orderNo=getIntent().getStringExtra("orderNo");
		// Every field below reads record 0, so an empty result throws IndexOutOfBoundsException.
		data=PayLogDao.bettingRecordInfo(orderNo);

		System.out.println(orderNo + "我们");
		tvName=(TextView)findViewById(R.id.cp_zh_info_item_info_name);
		imgvView=(ImageView)findViewById(R.id.cp_zh_info_item_info_img);
		tvQihao=(TextView)findViewById(R.id.cp_zh_info_item_info_qihao);
		tvzMoney=(TextView)findViewById(R.id.cp_zh_info_item_info_zmoney);
		tvStatus=(TextView)findViewById(R.id.cp_zh_info_item_info_status);
		tvtMoney=(TextView)findViewById(R.id.cp_zh_info_item_info_tmoney);
		tvTime=(TextView)findViewById(R.id.cp_zh_info_item_info_time);
		tvBeishu=(TextView)findViewById(R.id.cp_zh_info_item_info_beishu);
		tvBianhao=(TextView)findViewById(R.id.cp_zh_info_item_info_num);
		tvKaiNum=(TextView)findViewById(R.id.cp_zh_info_item_info_kai_num);
		tvtouNum=(TextView)findViewById(R.id.cp_zh_info_item_info_tou_num);
		zscpButton=(Button)findViewById(R.id.zscpButton);
		
		//期号
		tvQihao.setText("第"+data.get(0).get("issue").toString()+"期");
		//总奖金
		tvzMoney.setText(data.get(0).get("bonus").toString()+"元");
		//订单状态===================（0等待出票，1已出票，2已退单，3未中奖，4已中奖，5出票中）)
		if(data.get(0).get("status").toString().equals("0")){
			tvStatus.setText("等待出票");
		}else if(data.get(0).get("status").toString().equals("1")){
			tvStatus.setText("已出票");
		}else if(data.get(0).get("status").toString().equals("2")){
			// Statuses 2, 3 and 4, and any unknown code, hide the give button; statuses 0, 1 and 5
			// keep it.
			zscpButton.setVisibility(View.GONE);
			tvStatus.setText("已退单");
		}else if(data.get(0).get("status").toString().equals("3")){
			zscpButton.setVisibility(View.GONE);
			tvStatus.setText("未中奖");
		}else if(data.get(0).get("status").toString().equals("4")){
			zscpButton.setVisibility(View.GONE);
			tvStatus.setText("已中奖");
		}else if(data.get(0).get("status").toString().equals("5")){
			tvStatus.setText("出票中");
		}else{
			zscpButton.setVisibility(View.GONE);
			tvStatus.setText("未知状态");
		}
		//本期投注金额
		tvtMoney.setText(data.get(0).get("money").toString()+"元");
		//订单时间
		tvTime.setText(getStrTime((data.get(0).get("time")).toString()));
		//投注倍数
		tvBeishu.setText(data.get(0).get("multiple").toString()+"倍");
		//开奖号码
		tvKaiNum.setText(data.get(0).get("lotteryNum").toString());
		//订单编号
		tvBianhao.setText(data.get(0).get("orderno").toString());
		//投注号码
		Log.i(TAG, "--CpInfo--onCreate-->>  "+data.get(0).get("num").toString());
		// The first piece is added with no newline and every later piece is followed by one, so
		// "a-b-c" becomes "ab\nc\n".
		String[] spStr=data.get(0).get("num").toString().split("-");
		String textString=spStr[0];
		for (int i = 1; i < spStr.length; i++) {
			textString+=spStr[i]+"\n";
		}
		tvtouNum.setText(textString);
		//彩票名字
		if(data.get(0).get("type").toString().equals("2")){
			imgvView.setImageResource(R.drawable.cp_ssq);
			tvName.setText("双色球");
		}else if(data.get(0).get("type").toString().equals("3")){
			imgvView.setImageResource(R.drawable.cp_3d);
			tvName.setText("3D");
		}else if(data.get(0).get("type").toString().equals("5")){
			imgvView.setImageResource(R.drawable.cp_dlt);
			tvName.setText("大乐透");
		}else if(data.get(0).get("type").toString().equals("4")){
			imgvView.setImageResource(R.drawable.cp_qlc);
			tvName.setText("七乐彩");
		}else if(data.get(0).get("type").toString().equals("6")){
			imgvView.setImageResource(R.drawable.cp_p3);
			tvName.setText("排列三");
		}else if(data.get(0).get("type").toString().equals("7")){
			imgvView.setImageResource(R.drawable.cp_p5);
			tvName.setText("排列五");
		}else if(data.get(0).get("type").toString().equals("8")){
			imgvView.setImageResource(R.drawable.cp_7x);
			tvName.setText("七星彩");
		}
		
		zscpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				// GiveLottery receives the order number under the key "orderId" and is started
				// with request code 0.
				intent.putExtra("orderId", data.get(0).get("orderno").toString());
				intent.setClass(CpInfo.this, GiveLottery.class);
				startActivityForResult(intent,0);
			}
		});
		
	}
	
	/**
	 * Treats the string as Unix seconds, multiplies by 1000 to get milliseconds and formats the
	 * result in the device's default time zone; a non-numeric string throws NumberFormatException.
	 */
	public String  getStrTime(String time){
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");  
	    // 例如：cc_time=1291778220  
	    long  loc_time = Long.valueOf(time);  
	   return sdf.format(new Date(loc_time*1000));  
	}

}
