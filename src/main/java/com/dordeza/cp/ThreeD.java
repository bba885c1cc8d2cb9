/*
 * Lets the user pick a 3D straight-selection ticket from three grids of ten digits for hundreds,
 * tens and units, each backed by its own list of chosen positions. A tap toggles a digit in its
 * list, and changeNotice recomputes the bet count as the product of the three list sizes and the
 * price as two per bet. The random button, a strong shake or pressing OK with nothing chosen puts
 * one random digit in each list. OK hands the joined digits, count, price and a single-or-multiple
 * flag to Cathectic, then clears the picks; back and return also clear state before leaving.
 */
package com.dordeza.cp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
/**
 * 3D直选
 * 
 */
public class ThreeD extends Activity implements View.OnClickListener, SensorEventListener{

	private final String TMG = "MainActivity";
	/** 投注数量 **/
	private int nums =0;
	/**
	 * Lottery code, sent as "3" to Ticket.getIssueIdTime when reading the current issue.
	 */
	private int lottery=3; 
	/**
	 * Price text built by changeNotice: "0" whenever a position has no pick, otherwise twice the
	 * bet count.
	 */
	String price="";
	/** 百位、十位、个位号码 **/
	private List<Integer> hundredNums;
	private List<Integer> decadeNums;
	private List<Integer> unitNums;

	private ThreeDAdapter hundredAdapter, decadeAdapter, unitAdapter;
	/** 震动 **/
	private Vibrator vibrator;

	private SensorManager mSensorManager;
	/** 百位、十位、个位号码容器 **/
	private MyGridView hundredContainer, decadeContainer, unitContainer;
	/** - 机选 **/
	private Button random;
	/** 确定 **/
	private Button bt_ok;
	/** 金额注数提示 **/
	private TextView play3DNotice, tvNum;
	/** 标题栏 **/
	private ImageView moreButton, img_return;
	/** 机选按钮 **/
	private Button bt_random;
	/** 清空按钮 **/
	private ImageButton cleanButton;

	/**
	 * Drawable for a picked cell; DEFAULT_PICTURE restores an unpicked one.
	 */
	private final int RED_PICTURE =R.drawable.red_ball_img2 ;
	private final int DEFAULT_PICTURE =R.drawable.default_ball2;

	private PopupWindow popupWindow;
	private View view;
	private ListView lv_group;
	private List<String> groups;

	private  TextView tv1,tv2,tv3,tv4;
	
	/**
	 * Taken from the launching Intent's type extra and passed on unchanged to Cathectic.
	 */
	private String type;
	
	private TextView  issue,endtime;
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears ticket list 3 and closes the screen; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Ticket.getInstance().clearList(3);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_3d3);
		
		init();

	}


	@Override
	protected void onResume() {
		super.onResume();

		// Registers the shake listener each time the screen resumes, matching the unregister in
		// onPause, so shakes are not handled while the screen is hidden.
		mSensorManager.registerListener(this, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	/**
	 * 读取期号
	 * @param lottery
	 * @param issue
	 * @param endtime
	 */
	@SuppressLint("SimpleDateFormat")
	public void getIssue(String lottery,TextView issue,TextView endtime){
		// The value "|doPostError|" marks a failed fetch; any other value is expected as id, issue
		// and end time separated by pipes.
		if(Ticket.getInstance().getIssueIdTime(lottery).equals("|doPostError|")){
			issue.setText("未能获取期号,请刷新重试");
			endtime.setText("");
		}else{
			String [] str = Ticket.getInstance().getIssueIdTime(lottery).split("\\|"); //0 -id 1-期号 2-截止时间
			// substring(2) drops the first two characters of the issue, so "AB123" shows as
			// "123期,".
			issue.setText(str[1].substring(2)+"期,");
			// Only the date before the first space of the end time is used, to name the weekday;
			// the times shown are fixed text.
			endtime.setText("今天 19:45("+getWeekday(str[2].split(" ")[0])+")截止投注,20:30开奖");
		}
		
	}
	/**
	 * 根据日期获取星期
	 * @param datetime
	 * @return 
	 */
	public  static   String  getWeekday(String datetime){
	        
	       // Parses a yyyy-MM-dd date and formats it with pattern E, the short weekday name in the
	       // default locale.
	       SimpleDateFormat sd= new  SimpleDateFormat("yyyy-MM-dd");
	       SimpleDateFormat sdw= new  SimpleDateFormat("E");
	       Date d = null ;
	        try  {
	        d = sd.parse(datetime);
	       } catch  (ParseException e) {
	        e.printStackTrace();
	       }      
	       return  sdw.format(d);           
	}
	

	/**
	 * 初始化
	 */
	private void init() {
		
		tv4=(TextView)findViewById(R.id.textView4);
		tv3=(TextView)findViewById(R.id.textView3);
		tv2=(TextView)findViewById(R.id.textView2);
		
		tv1=(TextView)findViewById(R.id.textView1);
		tv1.setText("每位选择一个号码以上");
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);
		type=getIntent().getStringExtra("type");
		
		TextView mTextView = (TextView)findViewById(R.id.tv_title);
		 issue=(TextView)findViewById(R.id.tv_notice);
		 endtime=(TextView)findViewById(R.id.tv_endtime);
		// Fills the issue and deadline text before any picks are made.
		getIssue(lottery+"",issue, endtime);
		mTextView.setText("直选");

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);// 传感器和震动初始化
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		hundredContainer = (MyGridView) findViewById(R.id.gv_hunderd);
		decadeContainer = (MyGridView) findViewById(R.id.gv_decade);
		unitContainer = (MyGridView) findViewById(R.id.gv_unit);

		moreButton = (ImageView) findViewById(R.id.img_more);
		img_return = (ImageView) findViewById(R.id.img_return);

		hundredContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));// 点击背景变为透明
		decadeContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));// 点击背景变为透明
		unitContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));// 点击背景变为透明
		
		bt_random = (Button) findViewById(R.id.bt_random);
		cleanButton = (ImageButton) findViewById(R.id.bt_clean);
		bt_ok = (Button) findViewById(R.id.bt_ok);

		play3DNotice = (TextView) findViewById(R.id.tv_price);
		tvNum = (TextView) findViewById(R.id.tv_num);
		
		hundredNums = new ArrayList<Integer>();
		decadeNums = new ArrayList<Integer>();
		unitNums= new ArrayList<Integer>();
		
		// Each adapter gets ten cells for digits 0 to 9 and the same list that its grid's tap
		// listener and randomBall edit.
		hundredAdapter = new ThreeDAdapter(getBaseContext(), 10, 
				hundredNums, RED_PICTURE,2);
		decadeAdapter = new ThreeDAdapter(getBaseContext(), 10, 
				decadeNums, RED_PICTURE,2);
		unitAdapter= new ThreeDAdapter(getBaseContext(), 10, 
				unitNums, RED_PICTURE,2);
		Log.i(TMG,"  -->> "+hundredAdapter);
		hundredContainer.setAdapter(hundredAdapter);
		decadeContainer.setAdapter(decadeAdapter);
		unitContainer.setAdapter(unitAdapter);
		
		bt_random.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		img_return.setOnClickListener(this);
		// Registered here as well as in onResume, which also runs after onCreate.
		mSensorManager.registerListener(this, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		
		hundredContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the tapped digit: a new digit is added and its cell drawn red, and a
				// repeated tap removes it and restores the default image.
				if (!hundredNums.contains(position)) {
					 view.setBackgroundResource(RED_PICTURE);
						hundredNums.add(position);
								
				} else {// 设置为默认背景
					view.setBackgroundResource(DEFAULT_PICTURE);
					// The Integer cast makes List.remove drop the value position rather than the
					// element at that index; with [7, 2], tapping 2 removes the 2, not index 2.
					hundredNums.remove((Integer) position);
				}
				// Refreshes the count and price after every toggle.
				changeNotice();
			}
		});
		
		decadeContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!decadeNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					decadeNums.add(position);

				} else {// 设置为默认背景
					view.setBackgroundResource(DEFAULT_PICTURE);
					decadeNums.remove((Integer) position);
				}
				changeNotice();
			}
		});
		
		unitContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!unitNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					unitNums.add(position);

				} else {// 设置为默认背景
					view.setBackgroundResource(DEFAULT_PICTURE);
					unitNums.remove((Integer) position);
				}
				changeNotice();
			}
		});
		
	}

	private void changeNotice(){
		String num = "0";
			// A bet needs at least one digit in every position, otherwise count and price show 0.
			// For example, 2 hundreds, 1 ten and 3 units give 2*1*3 = 6 bets and 12 元.
			if(hundredNums.size() >= 1 && decadeNums.size()>=1 && unitNums.size() >= 1  ){
				// nums is set only here and is what bt_ok sends as the bet count.
				nums = calc();
				num=String.valueOf(calc());
				price =  String.valueOf(calc()*2);
			}else{
				num="0"; price="0";
			}
			play3DNotice.setText(String.valueOf(price)+"元");
			tvNum.setText(String.valueOf(num)+"注");
	}
	
	/**
	 * 计算注数
	 * @return
	 */
	private int  calc(){
		int nums=0;
		// Every combination of one digit from each position is a separate bet, so the count is the
		// product of the list sizes.
		nums = hundredNums.size()*decadeNums.size()*unitNums.size();
		return nums;
	}
	/**
	 * 点击效果
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			//判断期号
			if(Ticket.getInstance().getIssueIdTime(lottery+"").equals("|doPostError|")){
				Toast.makeText(this.getApplicationContext(), "未获取彩票期号，请查看网络", Toast.LENGTH_SHORT).show();
			}else{
				// Refreshes the issue text before the order is built.
				getIssue(lottery+"",issue, endtime);
				if (hundredNums.size() >= 1 &&  decadeNums.size()>=1 && unitNums.size() >=1) {
					int Lotterysaleid=0;
					//判断单式和复式
					if(hundredNums.size() == 1 && decadeNums.size()==1 && unitNums.size()==1 ) {
						Lotterysaleid=0;
					}else if(hundredNums.size() > 1 || decadeNums.size()>1 || unitNums.size() > 1){
						Lotterysaleid=1;
					}
						Intent intent = new Intent(ThreeD.this, Cathectic.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", type);
						// Digits are joined without separators in tap order, so [3,0,7] becomes
						// "307".
						bundle.putString("hundredNums",abstractvalue(hundredNums));
						bundle.putString("decadeNums",abstractvalue(decadeNums));
						bundle.putString("unitNums",abstractvalue(unitNums));
						bundle.putString("nums", nums+"");
					    bundle.putString("price", price);
					    bundle.putString("Lotterysaleid", Lotterysaleid+"");
						Log.i(TMG,"  -3d-销售代码>> "+Lotterysaleid);
						intent.putExtras(bundle);
						startActivity(intent);
						// Picks are cleared once the order screen is launched, so coming back
						// shows empty grids.
						clearNums();
						
				}else if(hundredNums.size() ==0  && decadeNums.size()==0 && unitNums.size() == 0 ){
					randomBall();
				}else{
					Toast.makeText(getApplicationContext(), "至少选1注",
							Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.bt_clean:
			clearNums();
			changeNotice();
			break;
		case R.id.bt_random:
			randomBall();
			break;
		case R.id.img_more:
			showWindow(v);
			break;
			case R.id.img_return:
				// Returning to the lottery tab also discards the picks and closes this screen.
				Intent intent_img_return = new Intent(this,ShowLotteryTab.class);
				startActivity(intent_img_return);
				clearNums();
				finish();
			break;

		}
	}

	/** 清空号码 **/
	public void clearNums() {
		hundredNums.clear();
		decadeNums.clear();
		unitNums.clear();
		
		// The lists are edited directly, so each adapter is told to redraw its grid.
		hundredAdapter.notifyDataSetChanged();
		decadeAdapter.notifyDataSetChanged();
		unitAdapter.notifyDataSetChanged();
		
		// Resets the notice to 0 注 and 0 元.
		changeNotice();
	}
	// 将号码列表拼接成字符串
	public String abstractvalue(List<Integer> num){
		String s="";
		for (Integer i : num) {
			// Each entry is a digit from 0 to 9, so each adds exactly one character.
			s += i;
		}
		return s;
	}
	/** 机选号码 **/
	private void randomBall() {

		Random random = new Random();
		// Clears the existing picks so each position ends up with exactly one digit, which gives
		// one bet of 2 元.
		hundredNums.clear();
		decadeNums.clear();
		unitNums.clear();
		
		// nextInt(10) yields 0 to 9, matching the ten cells of each grid.
		int num = random.nextInt(10);
		hundredNums.add(num);
		hundredAdapter.notifyDataSetChanged();

		num = random.nextInt(10);
		decadeNums.add(num);
		decadeAdapter.notifyDataSetChanged();
		
		num = random.nextInt(10);
		unitNums.add(num);
		unitAdapter.notifyDataSetChanged();

		changeNotice();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		int sensorType = event.sensor.getType();
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Any axis above 14 m/s², well over the roughly 9.8 of gravity at rest, counts as a
			// shake and triggers a random pick; each such event during one shake picks again.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
				randomBall();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void showWindow(View parent) {

		// The popup and its list are built once and reused on later taps.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.cp_top_more_list, null);

			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			groups = new ArrayList<String>();
			groups.add("玩法说明");
			MoreInfoAdapter mia = new MoreInfoAdapter(getApplicationContext(),
					groups);
			lv_group.setAdapter(mia);
			lv_group.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Fixed size of 300 by 80 pixels; the width also feeds the centering offset below.
			popupWindow = new PopupWindow(view, 300, 80);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 屏幕宽度的一半减去弹窗宽度的一半，得到x轴的偏移量
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// A 720-pixel-wide screen gives 360 - 150 = 210 as the x offset from the anchor.
		int xPos = wm.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);

		popupWindow.showAsDropDown(parent, xPos, 0);

		// The listener is set on each show; its only item closes the popup and opens MoreInfo with
		// type 3.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent intent = new Intent(ThreeD.this, MoreInfo.class).putExtra("type", "3");
				startActivity(intent);

			}
		});

	}

}
