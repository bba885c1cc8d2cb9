/*
 * Activity screen for picking lottery numbers: a front area of 1 to 35 and a back area of 1 to 12.
 * It counts the bet combinations and the price, then passes the picks to Cathectic. init reads the
 * "type" extra, loads the issue from the Ticket singleton and binds two PoolAdapters to the
 * redNums and blueNums lists. Grid taps, the random button and a shake all change those lists,
 * then call changeNotice, which recounts through calc and factorial. The accelerometer listener is
 * registered in init and onResume and unregistered in onPause.
 */
package com.dordeza.cp;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 大乐透选号界面
 */

public class BigLotto extends Activity implements View.OnClickListener, SensorEventListener {

	/**
	 * These limits are static and not final, so init reassigns them when type is "5" and every
	 * instance shares them. The red maximum sets the red adapter size and the random draw range.
	 */
	private static int DOUBLE_BALL_RED_MAX = 35; // 前区号码总数

	private static int DOUBLE_BALL_BLUE_MAX = 12; // 后区号码总数

	private static int SELECT_RED_MIN = 5; // 前区最少选择数量

	private static int SELECT_BLUE_MIN = 2; // 后区最少选择数量

	private final String TAG = "DoubleBall";

	private final int MAX = 20000; // 单次投注最多注数

	private final int RED_PICTURE = R.drawable.red_ball_img2;

	private final int BLUE_PICTURE = R.drawable.blue_ball_img2;

	private final int DEFAULT_PICTURE = R.drawable.default_ball2;

	private MyGridView redContainer; // 红色球容器

	private MyGridView blueContainer; // 蓝色球容器

	private Button randomRed; // 随机按钮

	private ImageButton cleanButton; // 清空按钮

	private Button addButton; // 添加按钮

	private ImageView moreButton;

	private PoolAdapter redAdapter; // 红色球容器数据适配器

	private PoolAdapter blueAdapter; // 蓝色球容器数据容器

	private List<Integer> redNums; // 存放选择的红色球号码

	private List<Integer> blueNums; // 存放选择篮球号码

	/**
	 * 页面底部显示按钮组件
	 */
	private TextView playBottomNotice;

	// 注数显示
	private TextView tvNum;

	private SensorManager mSensorManager;

	private SensorManager manager;

	private Vibrator vibrator;

	private TextView datetime, endtime;

	/**
	 * Set only by getIssue on a successful lookup, from the first '|' field of the issue string.
	 */
	private String issueId;

	/**
	 * Comes from the intent extra "type". calc counts back-area combinations only when it equals
	 * "5"; for any other type the raw back-area count is used.
	 */
	private String type = "";

	/**
	 * Last computed bet count. changeNotice updates it only when both minimums are met, and
	 * onClick sends it as "nums".
	 */
	double nums = 0;

	private ImageView img_return;

	private TextView tv1, tv2, tv3, tv4;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears ticket list 5 and closes the screen; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Ticket.getInstance().clearList(5);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_dlt);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the unregister in onPause, so shakes are read only while the screen is in the
		// foreground.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	public void getIssue(String type, TextView datetime, TextView endtime) {

		// getIssueIdTime returns "|doPostError|" when the lookup fails. Otherwise the string is
		// split on '|' into id, issue label and deadline. For example, "a|b|c" sets issueId to a
		// and shows "b期," and "c截止投注,21:30开奖".
		if (Ticket.getInstance().getIssueIdTime(type).equals("|doPostError|")) {
			datetime.setText("未能获取期号,请刷新重试");
			endtime.setText("");
		} else {
			String[] issue = Ticket.getInstance().getIssueIdTime(type)
					.split("\\|");
			issueId = issue[0];
			datetime.setText(issue[1] + "期,");
			endtime.setText(issue[2] + "截止投注,21:30开奖");
		}

	}

	@SuppressWarnings("all")
	public void init() {
		// 选号界面标题

		tv4 = (TextView) findViewById(R.id.textView4);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv1 = (TextView) findViewById(R.id.textView1);
		TextView title = (TextView) findViewById(R.id.tv_title); // 双色球大乐透
		endtime = (TextView) findViewById(R.id.tv_endtime); // 截止投注时间
		datetime = (TextView) findViewById(R.id.tv_notice); // 期号
		type = getIntent().getStringExtra("type");
		// Only type "5" fills the title and hint texts, and it resets the four limits to the
		// front/back values.
		if (getIntent().getStringExtra("type").equals("5")) {
			DOUBLE_BALL_RED_MAX = 35;
			DOUBLE_BALL_BLUE_MAX = 12;
			SELECT_RED_MIN = 5;
			SELECT_BLUE_MIN = 2;
			title.setText("大乐透");
			tv1.setText("至少选择" + SELECT_RED_MIN + "个");
			tv2.setText("前区");
			tv3.setText("," + SELECT_BLUE_MIN + "个");
			tv4.setText("后区");
		}
		// type must be numeric here, because parseInt throws NumberFormatException otherwise.
		// lottery is turned back into a string for every getIssue call.
		lottery = Integer.parseInt(type);
		getIssue(lottery + "", datetime, endtime); // 通过不同彩票类型加载期号

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		redContainer = (MyGridView) findViewById(R.id.ii_ssq_red_number_container);
		blueContainer = (MyGridView) findViewById(R.id.blue_container);

		randomRed = (Button) findViewById(R.id.bt_random);
		playBottomNotice = (TextView) findViewById(R.id.tv_price);
		tvNum = (TextView) findViewById(R.id.tv_num);
		cleanButton = (ImageButton) findViewById(R.id.bt_clean);
		addButton = (Button) findViewById(R.id.bt_ok);
		moreButton = (ImageView) findViewById(R.id.img_more);
		img_return = (ImageView) findViewById(R.id.img_return);
		redNums = new ArrayList<Integer>();
		blueNums = new ArrayList<Integer>();
		// The adapters get the same lists that the tap handlers, random pick and clear change.
		// Those paths then call notifyDataSetChanged so the grid redraws.
		redAdapter = new PoolAdapter(getBaseContext(), DOUBLE_BALL_RED_MAX,
				redNums, RED_PICTURE);
		blueAdapter = new PoolAdapter(getBaseContext(), DOUBLE_BALL_BLUE_MAX,
				blueNums, BLUE_PICTURE);
		redContainer.setAdapter(redAdapter);
		blueContainer.setAdapter(blueAdapter);

		// 将所有监听加载到buttom组件上
		randomRed.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		img_return.setOnClickListener(this);

		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		// 选择红色球的标准
		redContainer
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Grid cell position p stands for ball p+1. judgeSelect is false once 16
						// are already chosen. A chosen ball can still be deselected then, but a
						// new one only gets a toast.
						if (judgeSelect(redNums, position)) {
							if (redNums.contains(position + 1)) {
								view.setBackgroundResource(DEFAULT_PICTURE);
								// The cast to Integer makes this remove(Object), which drops the
								// ball value rather than the element at that index.
								redNums.remove((Integer) (position + 1));
								changeNotice();
							} else {
								view.setBackgroundResource(RED_PICTURE);
								redNums.add(position + 1);
								changeNotice();
							}
						} else {
							if (redNums.contains(position + 1)) {
								view.setBackgroundResource(DEFAULT_PICTURE);
								redNums.remove((Integer) (position + 1));
								changeNotice();
							} else {
								Toast.makeText(getApplicationContext(), "最多选16个号",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				});

		// 选择蓝色球的标准
		blueContainer
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The back area has no upper limit, so each tap simply toggles the ball.
						if (blueNums.contains(position + 1)) {
							view.setBackgroundResource(DEFAULT_PICTURE);
							blueNums.remove((Integer) (position + 1));
							changeNotice();
						} else {
							view.setBackgroundResource(BLUE_PICTURE);
							blueNums.add(position + 1);
							changeNotice();
						}
					}
				});
	}

	/**
	 * 功能 :判断当前用户是否可以添加号码 参数一，需要传递的目标号码集合 参数二，需要放到目标号码集合中的位置
	 * 
	 * @return 返回当前用户传入的数字内容，是否是可以选择的。<default> true 是可以选择 <default>
	 *         false 则选择的已经到上限了
	 */
	public boolean judgeSelect(List<Integer> choList, int position) {
		// The candidate is added and then removed again, so the list ends unchanged; changeNotice
		// runs after each step. The result is false when the trial size reaches 17, meaning 16
		// were already selected. If the ball is already in the list, the add makes a duplicate, so
		// 16 selected still gives 17 and false. The caller then takes the deselect path.
		choList.add(position + 1);
		changeNotice();
		boolean result = true;
		if (choList.size() >= 17) {
			result = false;
		}
		choList.remove((Integer) (position + 1));
		changeNotice();
		return result;
	}

	/**
	 * 变化底部Notice .
	 */
	private void changeNotice() {
		String zhusu;
		// With 6 front and 2 back balls, calc gives 6.0. zhusu cuts the last two characters of
		// "6.0" to get "6", and price becomes "12.0", since each bet costs 2.
		if (redNums.size() >= SELECT_RED_MIN
				&& blueNums.size() >= SELECT_BLUE_MIN) {
			nums = calc();
			price = "" + (calc() * 2);
			zhusu=""+(calc()+"").substring(0,(calc()+"").length() - 2);
		} else {
			zhusu="0";
			price = "0";
		}
		tvNum.setText(zhusu+"注");
		playBottomNotice.setText(price + "元");
	}

	// 计算注数
	private double calc() {
		// Counts the front choices as C(n,5), computed with double factorials. For type "5" the
		// back count is C(m,2). For example, 7 front and 3 back give 21 × 3 = 63. The caller must
		// ensure n ≥ SELECT_RED_MIN, because a negative factorial argument throws.
		double y, z;
		y = factorial(redNums.size())
				/ (factorial(SELECT_RED_MIN) * factorial(redNums.size()
						- SELECT_RED_MIN));
		z = blueNums.size();
		if (type.equals("5")) {
			if (z < SELECT_BLUE_MIN)
				z = 0;
			else
				z = factorial(blueNums.size())
						/ (factorial(SELECT_BLUE_MIN) * factorial(blueNums
								.size() - SELECT_BLUE_MIN));
		}
		Log.i(TAG, " --->>" + type + "  " + z + "  " + y * z);
		return y * z;
	}

	/**
	 * 阶乘运算
	 */

	private double factorial(double num) {
		// Recursion goes num levels deep. 0 and 1 both give 1, and negative input throws
		// IllegalArgumentException.
		double sum = 1;
		if (num > 1) {
			sum = factorial(num - 1) * num;
		} else if (num == 1) {
			sum = 1;
		} else if (num == 0) {
			sum = 1;
		} else {
			throw new IllegalArgumentException("num >= 0");
		}
		return sum;
	}

	private static int accumulation(int num) {
		int sum = 0;
		for (int i = 1; i < num; i++) {
			sum += i;
		}
		return sum;
	}

	/**
	 * 清空所有的选择界面
	 */
	public void clear() {
		redNums.clear();
		blueNums.clear();
		changeNotice();
		redAdapter.notifyDataSetChanged();
		blueAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_ok: {
			// The issue is checked again before submitting, and getIssue refreshes issueId and the
			// labels. Lotterysaleid is 0 (single) only when exactly 5 front and 2 back are picked;
			// any larger pick is 1 (multiple).
			if (Ticket.getInstance().getIssueIdTime(type).equals("|doPostError|")) {
				Toast.makeText(getApplicationContext(), "未获取彩票期号，请查看网络",
						Toast.LENGTH_SHORT).show();
			} else {
				getIssue(lottery + "", datetime, endtime);

				if (redNums.size() >= SELECT_RED_MIN
						&& blueNums.size() >= SELECT_BLUE_MIN) {
					// 投注类型: 0 单式, 1 复式
					int Lotterysaleid = 0;
					if (redNums.size() == SELECT_RED_MIN
							&& blueNums.size() == SELECT_BLUE_MIN) {
						Lotterysaleid = 0;
					} else {
						Lotterysaleid = 1;
					}

					Intent go = new Intent(this, Cathectic.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					// The picks go out as sorted, zero-padded, comma-joined strings built by
					// abstractvalue.
					bundle.putString("red", abstractvalue(redNums));
					bundle.putString("blue", abstractvalue(blueNums));
					// nums is a double, so it is sent in the "6.0" form, not as an integer string.
					bundle.putString("nums", nums + "");
					bundle.putString("price", price);
					bundle.putString("Lotterysaleid", Lotterysaleid + "");
					go.putExtras(bundle);
					startActivity(go);
					// The selection, count and price are emptied after the bet screen starts.
					clearNums();
				} else {
					Toast.makeText(getApplicationContext(), "至少选1注",
							Toast.LENGTH_SHORT).show();
				}
			}		
		}
			break;
		case R.id.bt_clean:
			clearNums();
			break;
		case R.id.bt_random:
			RandomRedBall(); // 点击后均发生随机事件
			break;
		case R.id.img_more:
			showWindow(v);
			break;
		case R.id.img_return:
			// Returning opens ShowLotteryTab, empties the picks, then closes this screen.
			Intent intent_img_return = new Intent(BigLotto.this,
					ShowLotteryTab.class);
			startActivity(intent_img_return);
			clearNums();
			finish();
			break;
		}

	}

	/**
	 * 清空已经添加到左侧容器当中的号码！
	 */
	public void clearNums() {
		redNums.clear();
		blueNums.clear();
		changeNotice();
		redAdapter.notifyDataSetChanged();
		blueAdapter.notifyDataSetChanged();
	}

	/**
	 * 提取里面的数据号码填充到字符串当中。
	 * 
	 * @param num
	 *            集合
	 * @return 包含数字号码的字符串
	 */
	public String abstractvalue(List<Integer> num) {
		// Copies the values to an int array and sorts them. For example, [12,3,7] becomes
		// "03,07,12". An empty list would make the final substring throw
		// StringIndexOutOfBoundsException, so this is called only after the minimum checks pass.
		String s = "";
		int[] data = new int[num.size()];
		int index = 0;
		for (Integer i : num) {
			data[index] = i;
			index++;
		}

		Arrays.sort(data);
		for (int i : data) {
			if (i < 10) {
				s += "0" + i + ",";
			} else {
				s += i + ",";
			}
		}
		s = s.substring(0, s.length() - 1);

		return s;
	}

	/**
	 * 随机选择前区和后区的最少数量号码
	 */
	private void RandomRedBall() {
		// Replaces the whole selection. It keeps drawing from 1 to the area maximum and skips
		// repeats until exactly the minimum count of distinct numbers is reached, which gives one
		// single bet.
		redNums.clear();
		while (redNums.size() < SELECT_RED_MIN) {
			Random random = new Random();
			int num = random.nextInt(DOUBLE_BALL_RED_MAX) + 1;
			if (!redNums.contains(num)) {
				redNums.add(num);
			}
		}
		redAdapter.notifyDataSetChanged();

		blueNums.clear();
		while (blueNums.size() < SELECT_BLUE_MIN) {
			Random random = new Random();
			int num = random.nextInt(DOUBLE_BALL_BLUE_MAX) + 1;
			if (!blueNums.contains(num)) {
				blueNums.add(num);
			}
		}
		blueAdapter.notifyDataSetChanged();
		changeNotice();
	}

	// -----------重力感应的处理情况.

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();

		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A reading above 14 m/s² on any axis counts as a shake. Each such event draws a new
			// random pick and vibrates for 300 ms, so a long shake can draw several times.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
				RandomRedBall();
				vibrator.vibrate(300);
			}
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private PopupWindow popupWindow;

	private ListView lv_group;

	private List<String> groups;
	private int lottery;

	private View view;
	String price = "";

	public void showWindow(View parent) {

		// The popup and its one-entry list are built only once and then reused on later taps.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.cp_top_more_list, null);

			lv_group = (ListView) view.findViewById(R.id.lvGroup);

			// 自定义适配器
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

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 获取xoff
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Half the screen width minus half the 300-pixel popup width. For example, a 1080-wide
		// screen gives 540 - 150 = 390, used as the x offset from the anchor's bottom-left corner.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);

		// xoff,yoff基于anchor的左下角进行偏移。
		popupWindow.showAsDropDown(parent, xPos, 0);

		// 监听
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// This listener is set again on every showWindow call. Tapping the entry closes the
			// popup and opens MoreInfo with type "5".
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				if (popupWindow != null)
					popupWindow.dismiss();
				Intent intent_img = new Intent(BigLotto.this, MoreInfo.class)
						.putExtra("type", "5");
				startActivity(intent_img);
			}
		});

	}
}
