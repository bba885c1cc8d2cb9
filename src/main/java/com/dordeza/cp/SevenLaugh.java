/*
 * Number-picking screen for a lottery where at least seven of the numbers 1 to 30 are chosen. Taps
 * on the grid toggle numbers in hundredNums. The random button, a shake of the phone, or
 * confirming with nothing picked fill the list with seven distinct random numbers. Every change
 * recomputes the bet count C(n, 7) and a price of 2 per bet through changeNotice. Confirming with
 * enough numbers reloads the issue, passes the sorted numbers, count, price and a single/multiple
 * flag to Cathectic, then clears the selection.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class SevenLaugh extends Activity implements View.OnClickListener,
		SensorEventListener {
	/**
	 * This is also the k in C(n, k) and the size of each random pick.
	 */
	private static int SELECT_RED_MIN = 7;// 选号数
	private List<Integer> hundredNums;
	private ThreeDAdapter hundredAdapter;
	private MyGridView hundredContainer;
	private TextView tv1, tv2, tv3, tv4;
	/**
	 * Grid position p stands for number p + 1, so numbers run from 1 to 30.
	 */
	private static int RED_BALL_COUNT = 30;// 默认球数
	private SensorManager mSensorManager;
	private Vibrator vibrator;
	private PopupWindow popupWindow;
	private View view;
	private List<String> groups;
	private ListView lv_group;
	private final String TMG = "MainActivity";
	private final int ticketType = 2;
	private ImageView moreButton, img_return;
	private TextView issue;
	private String issueId;
	private TextView endtime, play7lcNotice;
	private TextView tvNum;
	/**
	 * Its string form "4" is the issue type passed to getIssue, while the confirm check uses the
	 * type extra from the intent instead.
	 */
	private int lottery = 4;// 区别彩种的标志
	private Button bt_random, bt_ok;
	private ImageButton cleanButton;
	/**
	 * Set by changeNotice and sent to Cathectic as the bet count.
	 */
	double nums = 0;
	String price = "";// 通知栏中显示的金额
	private final int RED_PICTURE = R.drawable.red_ball_img2;
	private final int DEFAULT_PICTURE = R.drawable.default_ball2;
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_7lc2);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so shaking only acts while the screen is resumed.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);// 取消监听
	}

	public void getIssue(String type, TextView datetime, TextView endtime) {
		// The issue string is read as "id|label|deadline", split on |. The value "|doPostError|"
		// marks a failed fetch and leaves issueId unchanged.
		if (Ticket.getInstance().getIssueIdTime(type).equals("|doPostError|")) {
			datetime.setText("未能获取期号,请返回重试");
			endtime.setText("");
		} else {
			String[] issue = Ticket.getInstance().getIssueIdTime(type)
					.split("\\|");
			issueId = issue[0];
			datetime.setText(issue[1] + "期,");
			endtime.setText(issue[2] + "截止投注,21:30开奖");
		}
	}

	private void init() {
		tv4 = (TextView) findViewById(R.id.textView4);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv1.setText("至少选" + SELECT_RED_MIN + "个号码");
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);
		issue = (TextView) findViewById(R.id.tv_notice);
		endtime = (TextView) findViewById(R.id.tv_endtime);
		play7lcNotice = (TextView) findViewById(R.id.tv_price);
		tvNum = (TextView) findViewById(R.id.tv_num);
		hundredContainer = (MyGridView) findViewById(R.id.gv_7l);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_random = (Button) findViewById(R.id.bt_random);
		cleanButton = (ImageButton) findViewById(R.id.bt_clean);
		moreButton = (ImageView) findViewById(R.id.img_more);
		img_return = (ImageView) findViewById(R.id.img_return);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		getIssue(lottery + "", issue, endtime);
		type = getIntent().getStringExtra("type");
		hundredNums = new ArrayList<Integer>();
		// The adapter is given the hundredNums list itself, so notifyDataSetChanged after a clear
		// or a random pick redraws from the same list.
		hundredAdapter = new ThreeDAdapter(getBaseContext(), RED_BALL_COUNT,
				hundredNums, R.drawable.red_ball_img2, 3);
		hundredContainer.setAdapter(hundredAdapter);
		bt_random.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		img_return.setOnClickListener(this);
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		hundredContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!hundredNums.contains(position + 1)) {
					view.setBackgroundResource(RED_PICTURE);
					hundredNums.add(position + 1);
				} else {
					view.setBackgroundResource(DEFAULT_PICTURE);
					// The Integer cast selects remove(Object), because remove(int) would treat the
					// number as an index.
					hundredNums.remove((Integer) (position + 1));
				}
				changeNotice();
			}
		});

	}

	private void changeNotice() {
		String zhusu;
		if (hundredNums.size() >= SELECT_RED_MIN) {
			nums = calc();
			// The count is a whole double, so cutting the last two characters drops ".0". For
			// example, 8 picks give C(8,7) = 8, shown as "8注", with price "16.0元". The largest
			// count, C(30,7) = 2035800, is still below the size where Double.toString switches to
			// exponent form.
			zhusu = (calc() + "").substring(0,
					(calc() + "").length() - 2);
			price = 2.0 * calc() + "";
		} else {
			price = "0";
			zhusu = "0";
		}
		play7lcNotice.setText(price + "元");
		tvNum.setText(zhusu + "注");
	}

	/**
	 * Factorials are in double, so 30! is not exact; the quotient is rounded to the whole count.
	 */
	private double calc() {
		// For 9 picks: 9! / (7! * 2!) = 362880 / 10080 = 36. changeNotice calls this only when at
		// least seven numbers are picked, so the last factorial never gets a negative argument.
		double redC = factorial(hundredNums.size())
				/ (factorial(SELECT_RED_MIN) * factorial(hundredNums.size() - SELECT_RED_MIN));
		return Math.rint(redC);
	}

	private double factorial(int num) {
		double total;
		// Recursion ends at 0 or 1, both giving 1, and negative input throws.
		if (num > 1) {
			total = num * factorial(num - 1);
		} else if (num == 1 || num == 0) {
			total = 1;
		} else
			throw new IllegalArgumentException("num >= 0");
		return total;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			if (Ticket.getInstance().getIssueIdTime(type)
					.equals("|doPostError|")) {
				Toast.makeText(getApplicationContext(), "未获取彩票期号，请查看网络",
						Toast.LENGTH_SHORT).show();
			} else {
				getIssue(lottery + "", issue, endtime);
				if (hundredNums.size() >= SELECT_RED_MIN) {

					int Lotterysaleid = 0;
					// 0 is sent for exactly seven numbers and 1 for more.
					if (hundredNums.size() == SELECT_RED_MIN) {
						Lotterysaleid = 0;// 标准
					} else {
						Lotterysaleid = 1;// 复式
					}
					Intent intent = new Intent(this, Cathectic.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "4");
					bundle.putString("hundredNums",
							abstractvalue(hundredNums));
					bundle.putString("nums", nums + "");
					bundle.putString("price", price + "");
					bundle.putString("Lotterysaleid", Lotterysaleid + "");
					intent.putExtras(bundle);
					startActivity(intent);
					// Clearing after launch means the grid is empty when the user returns.
					clearNums();
				} else if (hundredNums.size() < SELECT_RED_MIN && hundredNums.size() > 0)
					Toast.makeText(getApplicationContext(),
							"请至少选择" + SELECT_RED_MIN + "个红球", Toast.LENGTH_SHORT)
							.show();
				else if (hundredNums.size() == 0) {
					// With nothing picked, confirm makes a random pick instead of showing a
					// warning.
					RandomRedBall();
				}
			}
			break;
		case R.id.bt_clean:
			clearNums();
			break;

		case R.id.bt_random:
			RandomRedBall();
			break;
		case R.id.img_more:
			showWindow(v);
			break;
		case R.id.img_return:
			Intent intent_img_return = new Intent(this, ShowLotteryTab.class);
			startActivity(intent_img_return);
			finish();
			break;
		default:
			break;
		}
	}

	public void clearNums() {
		hundredNums.clear();
		changeNotice();
		hundredAdapter.notifyDataSetChanged();
	}

	// 将数组里的值抽离
	public String abstractvalue(List<Integer> num) {
		String s = "";
		int[] in = new int[num.size()];
		int k = 0;
		for (Integer i : num) {
			in[k] = i;
			k++;
		}

		Arrays.sort(in);
		for (int m : in) {
			if (m < 10) {
				s += "0" + m + ",";
			} else {
				s += m + ",";
			}
		}
		return s.substring(0, s.length() - 1);

	}

	private void RandomRedBall() {
		// Draws until seven distinct numbers are in the list, skipping repeats, after discarding
		// the previous selection.
		hundredNums.clear();
		while (hundredNums.size() < SELECT_RED_MIN) {
			Random random = new Random();
			int num = random.nextInt(RED_BALL_COUNT) + 1;
			if (!hundredNums.contains(num)) {
				hundredNums.add(num);
			}
		}
		// Taps set a cell's background directly, but random picks need this adapter refresh to
		// repaint the grid.
		hundredAdapter.notifyDataSetChanged();
		changeNotice();
	}

	public void showWindow(View parent) {

		// The popup and its one-item list are built on first use and then reused, while the focus
		// and touch settings below are applied on every show.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.cp_top_more_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			// 设置ListView的内容
			groups = new ArrayList<String>();
			groups.add("玩法说明");
			MoreInfoAdapter mia = new MoreInfoAdapter(
					getApplicationContext(), groups);
			lv_group.setAdapter(mia);
			lv_group.setSelector(new ColorDrawable(Color.TRANSPARENT));
			popupWindow = new PopupWindow(view, 300, 80);
		}

		popupWindow.setFocusable(true);// 加上这个popupWindow中的ListView才可以接收点击事件
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 这一块是对popupWindow的显示位置进行计算
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Half the screen width minus half the popup width, e.g. 1080 / 2 - 300 / 2 = 390, used as
		// the horizontal offset from the anchor.
		int xPos = manager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, xPos, 0);
		// The listener is set again on each show, and its single item opens MoreInfo with type
		// "4".
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent intent = new Intent(SevenLaugh.this, MoreInfo.class)
						.putExtra("type", "4");
				startActivity(intent);
			}
		});
	}

	// 传感器数值变化时回调，摇动手机时随机选号
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		// Any axis beyond 14 triggers this, while resting readings near gravity stay under it.
		// Each such event redraws the numbers and vibrates for 180 ms.
		if (sensorType == Sensor.TYPE_ACCELEROMETER
				&& (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
						.abs(values[2]) > 14)) {
			RandomRedBall();
			vibrator.vibrate(180);
		}
	}

	// 当传感器精度发生变化的时候回调
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
