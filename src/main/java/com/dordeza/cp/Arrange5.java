/*
 * Activity screen where the user picks digits 0–9 in each of five positions, sees the bet count
 * and price, and sends the picks to the Cathectic screen. Each of the five grids has a click
 * listener that toggles a digit in its own list. Every toggle, random fill or clear ends in
 * changeNotice, which multiplies the five list sizes to get the bet count and doubles it to get
 * the price. Random picks come from the random button or from a shake on the accelerometer. The
 * issue text comes from Ticket for lottery type 7, and the confirm button checks it again before
 * it launches the next screen.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * 直选
 */
@SuppressLint("SimpleDateFormat")
@SuppressWarnings({ "unchecked", "null" })
public class Arrange5 extends Activity implements OnClickListener , SensorEventListener{
	// Filled by getIssue, once in init and again each time the confirm button passes its issue
	// check.
	private TextView issue, endtime;
	//更多
	private ImageView moreButton,img_return;
	// Built lazily on the first showWindow call and reused after that.
	private PopupWindow popupWindow;
	private ListView lv_group;
	private List<String> groups;
	private View view;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears Ticket list 7 and closes this screen before the default key handling
		// runs; other keys go straight to it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Ticket.getInstance().clearList(7);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_pl5);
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
	public void getIssue(String type, TextView datetime, TextView endtime) {
		if (Ticket.getInstance().getIssueIdTime(type)
				.equals("|doPostError|")) {
			datetime.setText("未能获取期号,请刷新重试");
			endtime.setText("");
		} else {
			String[] issue = Ticket.getInstance().getIssueIdTime(type)
					.split("\\|");
			datetime.setText(issue[1].substring(2) + "期,");
			endtime.setText("今天 19:45(" + getWeekday(issue[2].split(" ")[0])
					+ ")截止投注,20:30开奖");
		}
	}
	
	// Parses the text with the yyyy-MM-dd pattern, then formats it with pattern "E", which gives
	// the short day-of-week name in the default locale.
	public static String getWeekday(String date){//必须yyyy-MM-dd 
	      SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd"); 
	      SimpleDateFormat sdw = new SimpleDateFormat("E"); 
	      Date d = null; 
	      try { 
	       d = sd.parse(date); 
	      } catch (ParseException e) { 
	       e.printStackTrace(); 
	      } 
	      return sdw.format(d);	
	     }

	private final String TAG = "MainActivity";
	
	// Each list holds the grid positions 0–9 picked for one digit position, in the order they were
	// tapped; that order carries into abstractvalue.
	private List<Integer> myriabitNums;
	private List<Integer> kilobitNums;
	private List<Integer> hundredNums;
	private List<Integer> decadeNums;
	private List<Integer> unitNums;
	private Vibrator vibrator;
	private SensorManager mSensorManager;
	private final int selectLimit = 2;
	private ImageButton cleanButton;
	private MyGridView  myriabitContainer, kilobitContainer, hundredContainer, decadeContainer, unitContainer;
	private ThreeDAdapter myriabitAdapter, kilobitAdapter, hundredAdapter, decadeAdapter, unitAdapter;
	private Button bt_random, bt_ok;
	private TextView tv4,tv3,tv2, tv1,  play3DNotice, tvNum;
	// Bet count written by changeNotice only when all five positions have at least one pick; it is
	// sent as the "nums" extra.
	private int nums = 0;
	private Button random;
	// Lottery type id, used as "7" for Ticket lookups.
	private int lottery=7;
// Either the bet count times two, as text, or "0" when any position is empty.
String price = "";
	
	private final int RED_PICTURE = R.drawable.red_ball_img2;
	private final int DEFAULT_PICTURE = R.drawable.default_ball2;
	
	private void init() {		
		tv4 = (TextView)this.findViewById(R.id.textView4);
		tv3=(TextView)this.findViewById(R.id.textView3);
		tv2=(TextView)this.findViewById(R.id.textView2);
		tv1=(TextView)this.findViewById(R.id.textView1);
		// Only tv1 is used, as the hint line; the other three hint views are hidden.
		tv1.setText("每位选择一个号码以上");
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);

		TextView mTextView = (TextView)findViewById(R.id.tv_title);
		
		issue = (TextView) findViewById(R.id.tv_notice);
		endtime = (TextView) findViewById(R.id.tv_endtime);
		getIssue(lottery + "", issue, endtime);
		
		mTextView.setText("直选");
		
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		myriabitContainer = (MyGridView) findViewById(R.id.gv_myriabit);
		kilobitContainer = (MyGridView) findViewById(R.id.gv_kilobit);
		hundredContainer = (MyGridView) findViewById(R.id.gv_hunderd);
		decadeContainer = (MyGridView) findViewById(R.id.gv_decade);
		unitContainer = (MyGridView) findViewById(R.id.gv_unit);
		moreButton = (ImageView) findViewById(R.id.img_more);
		img_return = (ImageView) findViewById(R.id.img_return);
		
		myriabitContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		kilobitContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));
		hundredContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));
		decadeContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));
		unitContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bt_random = (Button) findViewById(R.id.bt_random);
		cleanButton = (ImageButton) findViewById(R.id.bt_clean);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		play3DNotice = (TextView) findViewById(R.id.tv_price);
		tvNum = (TextView) findViewById(R.id.tv_num);
		
		myriabitNums= new ArrayList<Integer>();
		kilobitNums = new ArrayList<Integer>();
		hundredNums = new ArrayList<Integer>();
		decadeNums  = new ArrayList<Integer>();
		unitNums    = new ArrayList<Integer>();

		// Each adapter gets ten cells, so cell position equals digit, and is handed the same list
		// object that its grid's click listener edits.
		myriabitAdapter = new ThreeDAdapter(getBaseContext(), 10, myriabitNums, this.RED_PICTURE, 2);
		kilobitAdapter = new ThreeDAdapter(getBaseContext(), 10, kilobitNums, this.RED_PICTURE, 2);
		hundredAdapter = new ThreeDAdapter(getBaseContext(), 10, hundredNums, this.RED_PICTURE, 2);
		decadeAdapter = new ThreeDAdapter(getBaseContext(), 10, decadeNums, this.RED_PICTURE, 2);
		unitAdapter = new ThreeDAdapter(getBaseContext(), 10, unitNums, this.RED_PICTURE, 2);
		
		Log.i(TAG, "  -->> " + hundredAdapter);
		
		myriabitContainer.setAdapter(myriabitAdapter);
		
		kilobitContainer.setAdapter(kilobitAdapter);
		hundredContainer.setAdapter(hundredAdapter);
		decadeContainer.setAdapter(decadeAdapter);
		unitContainer.setAdapter(unitAdapter);
		
		bt_random.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		img_return.setOnClickListener(this);
		
		// The accelerometer listener is registered for shake-to-randomize, again in onResume,
		// and removed in onPause.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		
		myriabitContainer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// contains autoboxes position; the removal below uses Integer.valueOf so that
				// remove(Object) runs and not remove(int index). Without it, tapping position 7
				// while three digits are picked would remove by index and throw
				// IndexOutOfBoundsException.
				if (!myriabitNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					
					myriabitNums.add(position);
					
				} else {
					view.setBackgroundResource(DEFAULT_PICTURE);
					
					myriabitNums.remove(Integer.valueOf(position));
				}
				changeNotice();
			}
		});
		
		// The kilobit, hundred, decade and unit grids repeat the same toggle on their own lists.
		kilobitContainer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!kilobitNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					
					kilobitNums.add(position);
					
				} else {
					view.setBackgroundResource(DEFAULT_PICTURE);
					
					kilobitNums.remove(Integer.valueOf(position));
				}
				changeNotice();
			}
		});
		
		hundredContainer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!hundredNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					
					hundredNums.add(position);
					
				} else {
					view.setBackgroundResource(DEFAULT_PICTURE);
					
					hundredNums.remove(Integer.valueOf(position));
				}
				changeNotice();
			}
		});
		
		decadeContainer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!decadeNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					
					decadeNums.add(position);
					
				} else {
					view.setBackgroundResource(DEFAULT_PICTURE);
					
					decadeNums.remove(Integer.valueOf(position));
				}
				changeNotice();
			}
		});
		
		unitContainer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!unitNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					
					unitNums.add(position);
					
				} else {
					view.setBackgroundResource(DEFAULT_PICTURE);
					
					unitNums.remove(Integer.valueOf(position));
				}
				changeNotice();
			}
		});
	}
	
	// With no empty position the count is the product of the list sizes. For example, with 2, 1,
	// 1, 3 and 1 picks, calc gives 6, so the screen shows 12元 and 6注. With any empty list both
	// show zero.
	private void changeNotice() {
		String zhushu = "0";
		if (myriabitNums.size() >= 1 && kilobitNums.size() >= 1 && hundredNums.size() >= 1 && decadeNums.size() >= 1 && unitNums.size() >= 1) { 
			nums = calc();
			zhushu = calc()+"";
			  price = (calc()*2)+"";
		} else {
			  price = "0";
		}
		
		play3DNotice.setText(price+"元");
		tvNum.setText(zhushu +"注");
	}
	
	// The product is at most 10^5 = 100000, which fits easily in an int.
	private int calc() {
		int count = myriabitNums.size()*kilobitNums.size()*hundredNums.size()*decadeNums.size()*unitNums.size();

		return count;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
				// Stops before any checks on the picks when no issue id could be fetched.
				if (Ticket.getInstance().getIssueIdTime(lottery + "").equals("|doPostError|")) {
					Toast.makeText(getApplicationContext(), "未获取彩票期号，请查看网络", Toast.LENGTH_SHORT).show();
				} else {
					// Refreshes the issue and deadline text before the bet is built.
					getIssue(lottery + "", issue, endtime);
					if (myriabitNums.size() >= 1 && kilobitNums.size() >= 1 && hundredNums.size() >= 1 && decadeNums.size() >= 1 && unitNums.size() >= 1) {
						
						int Lotterysaleid;
						// Lotterysaleid is 0 when each position has exactly one digit (a single
						// bet) and 1 for any multi-digit pick.
						if(myriabitNums.size()==1&&kilobitNums.size()==1&&hundredNums.size()==1&&decadeNums.size()==1&&unitNums.size()==1){
							Lotterysaleid=0;
						}else{
							Lotterysaleid=1;
						}
						
						
						Intent intent = new Intent(Arrange5.this, Cathectic.class);
						Bundle bundle = new Bundle();
						// All extras are strings, and each position's digits are joined into one
						// string by abstractvalue.
						bundle.putString("type", "7");
						bundle.putString("myriabitNums", abstractvalue(myriabitNums));
						bundle.putString("kilobitNums", abstractvalue(kilobitNums));
						bundle.putString("hundredNums", abstractvalue(hundredNums));
						bundle.putString("decadeNums", abstractvalue(decadeNums));
						bundle.putString("unitNums", abstractvalue(unitNums));
						// nums and price hold the values from the last changeNotice; that call ran
						// after the latest pick, so they match these lists.
						bundle.putString("nums", nums+"");
						bundle.putString("price",price);
						bundle.putString("Lotterysaleid", Lotterysaleid+"");
						intent.putExtras(bundle);
						startActivity(intent);
						// Clearing happens after startActivity, so the grids are empty when the
						// user comes back to this screen.
						clearNums();
						
					} else {
						Toast.makeText(getApplicationContext(), "至少选1注", Toast.LENGTH_SHORT).show();
					}
				}              
			break;
		case R.id.bt_clean:
			clearNums();
			break;
		case R.id.bt_random:
			randomBall();
			break;
		case R.id.img_more:

			showWindow(v);
			break;
		case R.id.img_return:
			// Returns to ShowLotteryTab and finishes this screen. Unlike the Back key, this path
			// does not call Ticket's clearList(7).
			Intent intent_img_return = new Intent(Arrange5.this,ShowLotteryTab.class);
			startActivity(intent_img_return);
			clearNums();
			finish();

			break;
		}
	}
	
	// Empties all five lists, resets the price and count display, and then tells each adapter to
	// redraw from the now-empty lists.
	public void clearNums() {
		myriabitNums.clear();
		kilobitNums.clear();
		hundredNums.clear();
		decadeNums.clear();
		unitNums.clear();
		
		changeNotice();
		
		myriabitAdapter.notifyDataSetChanged();
		kilobitAdapter.notifyDataSetChanged();
		hundredAdapter.notifyDataSetChanged();
		decadeAdapter.notifyDataSetChanged();
		unitAdapter.notifyDataSetChanged();
		
	}
	// Appends each Integer as text with no separator, so [3, 0, 7] becomes "307" and an empty list
	// becomes "". Each pick is a single digit from 0 to 9, so the string has one character per
	// pick.
	public String abstractvalue(List<Integer> num) {
		String s = "";
		for (Integer i : num) {
	
			s += i;
		}
		return s;
	}
	// Clears everything first, then adds one random digit from 0 to 9 to each position. The result
	// is always exactly one bet, priced at 2.
	private void randomBall() {
		Random random = new Random();
		clearNums();
		int num;
		num = random.nextInt(10);
		
			myriabitNums.add(num);
			myriabitAdapter.notifyDataSetChanged();
		num = random.nextInt(10);
		
			kilobitNums.add(num);
			kilobitAdapter.notifyDataSetChanged();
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
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// An axis reading above 14 m/s² counts as a shake. Resting gravity, about 9.8 on one
			// axis, stays below this. Each event over the limit rerolls the picks, so one shake
			// can reroll several times.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
				randomBall();
			}
		}
	}

	// Accuracy changes are ignored; only the raw values in onSensorChanged matter.
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	//更多
	public void showWindow(View parent){
		// The popup and its one-item list ("玩法说明") are built only on the first call.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.cp_top_more_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			groups = new ArrayList<String>();
			groups.add("玩法说明");
			MoreInfoAdapter mia = new MoreInfoAdapter(getApplicationContext(), groups);
			lv_group.setAdapter(mia);
			lv_group.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Fixed size of 300 by 80 pixels; getWidth below returns this 300.
			popupWindow = new PopupWindow(view,300,80);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		 // xPos is half the display width minus half the popup width. For example, on a display
		 // 1080 wide it is 540 − 150 = 390, and showAsDropDown adds that to the anchor's left
		 // edge.
		 WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		 //计算坐标
		 int xPos = windowManager.getDefaultDisplay().getWidth() / 2
		 - popupWindow.getWidth() / 2;
		 Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, xPos, 0);
		
		
		// The listener is set again on every showWindow call. Tapping the single item dismisses
		// the popup and opens MoreInfo with type "7".
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent intent = new Intent(Arrange5.this, MoreInfo.class).putExtra("type", "7");
				startActivity(intent);
			}
		});
	}

}
