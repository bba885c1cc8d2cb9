/*
 * Number-picking screen for a three-position lottery game stored under type key 6. Three GridViews
 * choose digits 0–9 for the hundreds, tens and units places, and each grid records its taps in its
 * own list. After every change, changeNotice sets the bet count to the product of the three list
 * sizes and the price to 2 per bet. The random button, or a shake stronger than 14 on any
 * accelerometer axis, replaces the choice with one random digit per place. The OK button first
 * checks that Ticket has an issue number, then sends the digits, count, price and a
 * single/multiple flag to Cathectic and clears the selection. The more button opens a popup whose
 * one entry starts MoreInfo.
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
import android.widget.GridView;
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

/**
 * 彩票选球页面
 *
 */
@SuppressLint("SimpleDateFormat")
@SuppressWarnings("unused")
public class Arrange3 extends Activity implements View.OnClickListener,SensorEventListener{
	private final String TAG = "MainActivity"; // 程序调试标志

	private TextView play3DNotice;
	private TextView issue;
	private TextView endtime;
	private TextView  tv1;
	private TextView  tv2;
	private TextView  tv3;
	private TextView  tv4;
	/**
	 * Shows the bet count with the 注 suffix; play3DNotice shows the price with 元.
	 */
	private TextView tvNum;//几注
	private final int pickLimit = 2;
	private SensorManager mSensorManager;//声明一个传感器对象
	private Vibrator vibrator;//声明震动

	// 百位选号控件
	private GridView hundredContainer;
	private ThreeDAdapter hundredAdapter;
	/**
	 * Digits chosen for the hundreds place, in tap order; a grid position is also the digit it
	 * stands for.
	 */
	private List<Integer> hundredNums;
	
	private ImageView img_return, moreButton;
	// 十位选号控件
	private GridView decadeContainer;
	private ThreeDAdapter decadeAdapter;
	private List<Integer> decadeNums;

	// 个位选号控件
	private GridView unitContainer;
	private ThreeDAdapter unitAdapter;
	private List<Integer> unitNums;
	private Button random;
	private Button bt_ok;

	private List<String> groups;

	/** 红球选中图片id */
	private final int RED_PICTURE = R.drawable.red_ball_img2;
	
	/** 未选中图片id */
	private final int DEFAULT_PICTURE = R.drawable.default_ball2;

	private View view;
	// 声明PopupWindow对象的引用
	private PopupWindow popupWindow;
	private ListView lv_group;
	/**
	 * Last computed bet count. It is updated only when all three places have a digit, which is the
	 * only case where bt_ok sends it.
	 */
	private int nums = 0;
	/**
	 * Price as text: "0" while any place is empty, otherwise twice the bet count.
	 */
	String price;
	/**
	 * Lottery type key used for the issue lookup, as the string "6".
	 */
	private int lottery = 6;
	// 随机与清空按钮
	private Button bt_random;
	private ImageButton cleanButton;
	// 按返回键清空已选号码并退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the stored ticket list for type 6 and then finishes; other keys go to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Drops Ticket's stored list for type 6 before leaving, so a later visit starts
			// without those numbers.
			Ticket.getInstance().clearList(6);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cp_pl3);
		//初始化控件
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	public void getIssue(String type,TextView datetime,TextView endtime){

		// Ticket returns "|doPostError|" when the issue lookup failed. Otherwise the text is split
		// on "|": part 1 is the issue id, shown without its first two characters, and the part of
		// field 2 before its first space is passed to getWeekday.
		if(Ticket.getInstance().getIssueIdTime(type).equals("|doPostError|")){
			datetime.setText("未能获取期号,请刷新重试");
			endtime.setText("");

		}
		else{
			final String []issue=Ticket.getInstance().getIssueIdTime(type).split("\\|");
			datetime.setText(issue[1].substring(2)+"期,");
			endtime.setText("今天 19:45("+getWeekday(issue[2].split(" ")[0])+")截止投注,20:30开奖");

		}

	}

	/**
	 * 日期转换为星期
	 */
	public static String getWeekday(String datetime) {
		// Expects "yyyy-MM-dd" and returns the short weekday name for the device's default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatterE = new SimpleDateFormat("E");// 星期几
		Date date = null;
		try {
			date = formatter.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		datetime = formatterE.format(date);

		return datetime;
	}

	private void init() {
		TextView mTextView;
		
		tvNum=(TextView)findViewById(R.id.tv_num);
		tv4=(TextView)findViewById(R.id.textView4);
		tv3=(TextView)findViewById(R.id.textView3);
		tv2=(TextView)findViewById(R.id.textView2);
		tv1=(TextView)findViewById(R.id.textView1);
		tv1.setText("每位选择一个号码以上");
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);

		mTextView = (TextView) findViewById(R.id.tv_title);
		issue = (TextView) findViewById(R.id.tv_notice);
		endtime = (TextView) findViewById(R.id.tv_endtime);
		// lottery + "" turns the int 6 into the type key "6" that Ticket expects.
		getIssue(lottery + "", issue, endtime);
		mTextView.setText("直选");

		mSensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
	    vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);//取得振动器服务

		hundredContainer = (GridView) findViewById(R.id.gv_hunderd);
		decadeContainer = (GridView) findViewById(R.id.gv_decade);
		unitContainer = (GridView) findViewById(R.id.gv_unit);

		moreButton=(ImageView)findViewById(R.id.img_more);
		img_return = (ImageView) findViewById(R.id.img_return);

		hundredContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));
		decadeContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));
		unitContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));

		bt_random =(Button)findViewById(R.id.bt_random);
		cleanButton = (ImageButton) findViewById(R.id.bt_clean);
		bt_ok =(Button)findViewById(R.id.bt_ok);

		play3DNotice = (TextView) findViewById(R.id.tv_price);

		hundredNums = new ArrayList<Integer>();
		decadeNums = new ArrayList<Integer>();
		unitNums = new ArrayList<Integer>();

		// Each adapter gets one of the three digit lists. The lists are later changed in place,
		// followed by notifyDataSetChanged, so that the grids are redrawn.
		hundredAdapter = new ThreeDAdapter(getBaseContext(), 10, hundredNums,
				RED_PICTURE,2);
		decadeAdapter = new ThreeDAdapter(getBaseContext(), 10, decadeNums,
				RED_PICTURE,2);
		unitAdapter = new ThreeDAdapter(getBaseContext(), 10, unitNums, RED_PICTURE,2);

		Log.i(TAG, "  -->> " + hundredAdapter);
		hundredContainer.setAdapter(hundredAdapter);
		decadeContainer.setAdapter(decadeAdapter);
		unitContainer.setAdapter(unitAdapter);

		bt_random.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		img_return.setOnClickListener(this);
		// Registered here and again in onResume, and removed in onPause, so shaking only acts
		// while the screen is in front.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		// 百位选球事件
		hundredContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {


				// Toggles the tapped digit and sets the cell background directly. The cast to
				// Integer makes remove delete the value rather than the element at that index; for
				// example, position 5 in [2, 5] removes 5, not a nonexistent index 5.
				if (!hundredNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					hundredNums.add(position);

				} else {
					view.setBackgroundResource(DEFAULT_PICTURE);
					hundredNums.remove((Integer) position);
				}
				changeNotice();
			}
		});
		// 十位选球事件
		decadeContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {


				// Same toggle as the hundreds grid, applied to the tens list.
				if (!decadeNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					decadeNums.add(position);

				} else {
					view.setBackgroundResource(DEFAULT_PICTURE);
					decadeNums.remove((Integer) position);
				}

				changeNotice();
			}
		});
		// 个位选球事件
		unitContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {


				// Same toggle again, for the units list.
				if (!unitNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					unitNums.add(position);

				} else {
					view.setBackgroundResource(DEFAULT_PICTURE);
					unitNums.remove((Integer) position);
				}

				changeNotice();
			}
		});
	}

	/**
	 * 球被点击后，提示信息将发生相应的变化
	 */
	private void changeNotice() {

		String zhushu;
		// A bet needs at least one digit in every place, so an empty place makes both count and
		// price zero. For example, 2 hundreds, 3 tens and 1 unit give 6 bets and the price "12".
		if (hundredNums.size() < 1 || decadeNums.size() < 1
				|| unitNums.size() < 1) {
			zhushu = "0";
			price = "0";
		} else {
			nums = calc();
			zhushu = String.valueOf(calc());
			price = String.valueOf(calc() * 2);
		}
		play3DNotice.setText(String.valueOf(price) + "元");
		tvNum.setText(String.valueOf(zhushu)+"注");
	}

	/**
	 * 计算注数
	 */
	private int calc() {
		// Each combination of one digit per place is one bet, so the count ranges from 1 to
		// 10*10*10 = 1000.
		return (hundredNums.size() * decadeNums.size() * unitNums.size());
	}
	@Override
	public void onClick(View v) {
		int Lotterysaleid;

		switch (v.getId()) {
		case R.id.bt_random:// 随机一组号码
			randomBall();
			break;
		case R.id.bt_ok:
			// Fails fast without an issue number. Otherwise it refreshes the issue labels before
			// deciding what to submit.
			if(Ticket.getInstance().getIssueIdTime(lottery + "").equals("|doPostError|")){
				Toast.makeText(getApplicationContext(), "未获取彩票期号，请查看网络", Toast.LENGTH_SHORT).show();

			}else{
				getIssue(lottery + "", issue, endtime);
				if (hundredNums.size() < 1 || decadeNums.size() < 1
						|| unitNums.size() < 1) {
					// With any place empty, OK picks random digits instead of submitting, and the
					// user must press it again to send them.
					randomBall();

				}else if (hundredNums.size() == 1 && decadeNums.size() == 1
							&& unitNums.size() == 1) {
						// Exactly one digit per place is a single bet, flag 0; any larger
						// selection is a multiple bet, flag 1, on the else branch.
						Lotterysaleid = 0;// 单式

						Intent intent = new Intent(Arrange3.this,
								Cathectic.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "6");
						bundle.putString("hundredNums",
								abstractvalue(hundredNums));
						bundle.putString("decadeNums",
								abstractvalue(decadeNums));
						bundle.putString("unitNums", abstractvalue(unitNums));
						bundle.putString("nums", String.valueOf(nums));
						bundle.putString("price", price);
						bundle.putString("Lotterysaleid",String.valueOf(Lotterysaleid));
						intent.putExtras(bundle);
						startActivity(intent);
						// Clearing after startActivity means the screen shows no selection when
						// the user comes back to it.
						clearNums();

					} else{
						Lotterysaleid = 1;// 复式

						Intent intent = new Intent(Arrange3.this,
								Cathectic.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "6");
						bundle.putString("hundredNums",
								abstractvalue(hundredNums));
						bundle.putString("decadeNums",
								abstractvalue(decadeNums));
						bundle.putString("unitNums", abstractvalue(unitNums));
						bundle.putString("nums", String.valueOf(nums));
						bundle.putString("price", price);
						bundle.putString("Lotterysaleid",String.valueOf(Lotterysaleid));
						intent.putExtras(bundle);
						startActivity(intent);
						clearNums();

					}
				
				
			}
		
			break;
			

		case R.id.bt_clean:
			clearNums();
			break;
		case R.id.img_more:
			showWindow(v);
			break;
		case R.id.img_return:
			// Going back opens the lottery tab screen, resets the selection and closes this
			// screen.
			Intent intent_img_return = new Intent(Arrange3.this,
					ShowLotteryTab.class);
			startActivity(intent_img_return);
			clearNums();

			finish();

			break;

		}

	}

	/**
	 * changeNotice resets the labels to zero, and the adapter notifications redraw all three grids
	 * without any selected ball.
	 */
	public void clearNums() {
		hundredNums.clear();
		decadeNums.clear();
		unitNums.clear();
		changeNotice();
		hundredAdapter.notifyDataSetChanged();
		decadeAdapter.notifyDataSetChanged();
		unitAdapter.notifyDataSetChanged();
	}
	/**
	 * Joins the digits in tap order with no separator, e.g. [3, 0, 7] gives "307"; an empty list
	 * gives "".
	 */
	public String abstractvalue(List<Integer>num)
	{
		String s="";
		for(Integer i:num)
		{
			s+=i;
		}
		return s;
	}

	/**
	 * 随机产生一组号码
	 */
	private void randomBall() {
		// Replaces any existing choice with exactly one digit per place, so changeNotice always
		// shows 1 bet and price 2 afterwards.
		Random random = new Random();
		int num;
		hundredNums.clear();
		decadeNums.clear();
		unitNums.clear();
		num = random.nextInt(10);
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
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		// 摇一摇随机选号
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Gravity alone is about 9.8 m/s², so a device lying still stays under 14. Every event
			// over the threshold re-rolls, so one shake can re-roll several times.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
				randomBall();
			}
		}
	}


/**
	 * 显示PopupWindow
	 * @param parent
	 */
	public void showWindow(View parent) {
		// The popup and its one-item list are built on first use and reused on later calls; its
		// size is fixed at 300 by 80 pixels.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			view = layoutInflater.inflate(R.layout.cp_top_more_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			// 一个自定义的适配器，用于显示分组信息
			groups = new ArrayList<String>();
			groups.add("玩法说明");

			MoreInfoAdapter mia = new MoreInfoAdapter(getApplicationContext(), groups);
			lv_group.setAdapter(mia);
			lv_group.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(view, 300, 80);
		}

		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// 设置背景

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Centres the popup horizontally on the screen; for example, a 1080-pixel-wide display
		// gives 540 − 150 = 390 as the x offset passed to showAsDropDown.
		int xPos =windowManager.getDefaultDisplay().getWidth()/2 - popupWindow.getWidth()/2;

		Log.i("coder", "xPos:"+xPos);

		popupWindow.showAsDropDown(parent, xPos, 0);
		// The listener is set again on every show. Its only entry dismisses the popup and opens
		// the help screen with type "6".
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
											int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent intent = new Intent(Arrange3.this, MoreInfo.class);
				intent.putExtra("type", "6");
				startActivity(intent);
			}
		});
	}


}
