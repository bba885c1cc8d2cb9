/*
 * Runs a two-colour lottery number picker: the user taps red balls in one grid and blue balls in
 * another, or shakes the phone or presses a button for a random pick, and the screen keeps the bet
 * count and price current. The two selection lists are handed to the grid adapters and mutated in
 * place, and every change goes through changeNotice, which derives the count from the list sizes.
 * Confirming needs a valid issue response from the Ticket singleton, then packs the sorted
 * numbers, count, price and single/multiple flag into an Intent for Cathectic and clears the
 * selection. The accelerometer listener is registered in init and onResume and removed in onPause.
 */
package com.dordeza.cp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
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
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DoubleBall extends Activity implements View.OnClickListener,
	SensorEventListener,GestureDetector.OnGestureListener,View.OnTouchListener {

	private final String TMG = "DoubleBall";

	private Vibrator vibrator;
	private SensorManager mSensorManager;
	private SensorManager manager;

	private GestureDetector mGestureDetector;
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	private ListViewForScrollView listView;
	private HistoryAdapter ha;

	private MyGridView redContainer;
	private MyGridView blueContainer;
	private Button randomRed;

	private PoolAdapter redAdapter;
	private PoolAdapter blueAdapter;

	private TextView tvNum;
	private TextView playBottomNotice;
	private ImageButton cleanButton;
	private Button addButton;
	private ImageView moreButton;
	private ImageView img_return;

	private List<Integer> redNums;
	private List<Integer> blueNums;

	private final int MAX = 20000;
	private final int RED_PICTURE = R.drawable.red_ball_img2;
	private final int BLUE_PICTURE = R.drawable.blue_ball_img2;
	private final int DEFAULT_PICTURE = R.drawable.default_ball2;

	/**
	 * These limits are static, so every instance of this screen shares them; init resets them only
	 * when the intent type is "2", and calc, changeNotice and RandomRedBall all read them.
	 */
	private static int RED_BALL_COUNT = 33;
	private static int BLUE_BALL_COUNT = 16;
	private static int SELECT_RED_MIN = 6;
	private static int SELECT_BLUE_MIN = 1;
	private PopupWindow popupWindow;
	private ListView lv_group;// 更多菜单列表

	private List<String> groups;

	private View view;

	private TextView datetime;// 期号

	
	/**
	 * Filled from the first "|"-separated field of the issue response in getIssue; the other two
	 * fields are only shown on screen.
	 */
	private String issueId;// 期号ID
	private TextView endtime;// 结束时间

	
	private TextView redPrompt;
	
	/**
	 * Back clears Ticket list 2 and closes the screen before the default key handling runs; other
	 * keys go straight to it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Ticket.getInstance().clearList(2);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_ssq4);
		init();

		initListory();// 初始化历史数据
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregisterListener call in onPause, so shake detection runs only while
		// the screen is in the foreground.
		mSensorManager
				.registerListener(this,
						mSensorManager
								.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}


	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	public void getIssue(String type, TextView datetime, TextView endtime) {		
		// The string "|doPostError|" is the marker Ticket returns when the issue request failed,
		// so only the notice text is shown and issueId keeps its previous value.
		if (Ticket.getInstance().getIssueIdTime(type).equals("|doPostError|")) {
			datetime.setText("未能获取期号,请刷新重试");
			endtime.setText("");			
		}else {
			// The response is split on the literal "|" (escaped because split takes a regex) into
			// issue id, issue number and a date-time whose date part comes before the space.
			String[] issue = Ticket.getInstance().getIssueIdTime(type).split("\\|");
			issueId = issue[0];
			// substring(2) drops the first two characters of the issue number, so "AB123" would be
			// shown as "123期".
			datetime.setText(issue[1].substring(2)+"期  ");
			endtime.setText("19:45(" + getWeekday(issue[2].split(" ")[0])+")截止投注,21:30开奖");
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getWeekday(String date) {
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
	
	private ScrollView sv;//最外层ScrollView
	private int lottery;// 彩种编号
	private String type = "";// 彩种类型

	public void init() {
		sv = (ScrollView) findViewById(R.id.sl);
		sv.smoothScrollTo(0, 0);
		TextView mTextView = (TextView)findViewById(R.id.tv_title);
		endtime = (TextView) findViewById(R.id.tv_endtime);
		datetime = (TextView) findViewById(R.id.tv_notice);
		redPrompt = (TextView) findViewById(R.id.textView1);
		type = getIntent().getStringExtra("type");
		// Only type "2" resets the ball limits and the titles; any other type keeps whatever
		// static values were already set.
		if (getIntent().getStringExtra("type").equals("2")) {
			mTextView.setText("双色球");
			RED_BALL_COUNT = 33;
			BLUE_BALL_COUNT = 16;
			SELECT_RED_MIN = 6;
			SELECT_BLUE_MIN = 1;
			redPrompt.setText("至少选6个红球");
		}

		// lottery is the parsed type, turned back into a string for getIssue here and again when
		// the confirm button is pressed.
		lottery = Integer.parseInt(type);
		getIssue(lottery + "", datetime, endtime);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		redContainer = (MyGridView) findViewById(R.id.ii_ssq_red_number_container);
		blueContainer = (MyGridView) findViewById(R.id.blue_container);
		//红球随机选择按钮
		randomRed = (Button) findViewById(R.id.bt_random);
		tvNum = (TextView) findViewById(R.id.tv_num);
		playBottomNotice = (TextView) findViewById(R.id.tv_price);
		cleanButton = (ImageButton) findViewById(R.id.bt_clean);
		addButton = (Button) findViewById(R.id.bt_ok);
		moreButton = (ImageView) findViewById(R.id.img_more);
		img_return = (ImageView) findViewById(R.id.img_return);
		
		redNums = new ArrayList<Integer>();
		blueNums = new ArrayList<Integer>();

		// The same list objects are given to the adapters, so later code must clear or change
		// these lists rather than replace them, then call notifyDataSetChanged.
		redAdapter = new PoolAdapter(getBaseContext(), RED_BALL_COUNT, redNums,
				R.drawable.red_ball_img2);
		blueAdapter = new PoolAdapter(getBaseContext(), BLUE_BALL_COUNT, blueNums,
				R.drawable.blue_ball_img2);

		redContainer.setAdapter(redAdapter);
		blueContainer.setAdapter(blueAdapter);

		randomRed.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		img_return.setOnClickListener(this);
		mSensorManager
				.registerListener(this,
						mSensorManager
								.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);

		// ssq_red_container红球点击事件
		redContainer
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Balls are numbered from 1, so grid position p is ball p+1. judgeSelect
						// returning false means the list would reach 17, and the only allowed
						// action is then to deselect a ball that is already chosen.
						if (judgeSelect(redNums, position)) {
							if (!redNums.contains(position + 1)) {
								view.setBackgroundResource(RED_PICTURE);
								redNums.add(position + 1);
								changeNotice();
							} else {
								
								view.setBackgroundResource(DEFAULT_PICTURE);
								// The cast to Integer selects remove(Object), which removes the
								// ball number; without it, remove(int) would remove by index.
								redNums.remove((Integer) (position + 1));
								changeNotice();
							}
						} else {
							if (redNums.contains(position + 1)) {
								view.setBackgroundResource(DEFAULT_PICTURE);
								redNums.remove((Integer) (position + 1));
								changeNotice();
							}else {
								Toast.makeText(getApplicationContext(), "最多选16个号"
										, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

		// blue_container蓝球点击事件
		blueContainer
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Blue balls have no upper limit, so each tap simply toggles membership
						// and the background image.
						if (!blueNums.contains(position + 1)) {
							view.setBackgroundResource(BLUE_PICTURE);
							blueNums.add(position + 1);
							changeNotice();
						} else {
							view.setBackgroundResource(DEFAULT_PICTURE);
							blueNums.remove((Integer) (position + 1));
							changeNotice();
						}
					}
				});
	}

	/**
	 * Probes the limit by adding position+1, reading the size and removing it again, so the list
	 * ends up unchanged. Example: with 16 balls already held, adding gives 17 and the result is
	 * false. If the ball is already present, the duplicate makes the size exceed the real count,
	 * and remove(Object) then drops only one copy.
	 */
	public boolean judgeSelect(List<Integer> list, int position) {
		boolean valid = true;
		list.add(position + 1);
		changeNotice();
		if (list.size() >= 17) {
			valid = false;
		} 
		list.remove((Integer) (position + 1));
		changeNotice();
		return valid;
	}

	double nums = 0;// 注数
	private String price = "";// 金额

	/**
	 * No bet is possible until at least SELECT_RED_MIN red and SELECT_BLUE_MIN blue balls are chosen, so both values show
	 * 0 until then.
	 */
	private void changeNotice() {
		String zhusu;
		if (redNums.size() < SELECT_RED_MIN
				|| blueNums.size() < SELECT_BLUE_MIN) {
			price = "0";
			zhusu = "0";
		} else {
			nums = calc();
			// String.valueOf on a whole double ends in ".0", so cutting the last two characters
			// turns 14.0 into "14".
			zhusu = String.valueOf(nums).substring(0,String.valueOf(nums).length()-2);
			// Each bet costs 2, so 14 bets give price "28.0", because the value stays a double.
			price = nums * 2 + "";
		}
		// 在onCraete中已经将注数和单价的textView找到，直接使用
		tvNum.setText(zhusu + "注");
		playBottomNotice.setText(price + "元");
	}

	/**
	 * Number of bets = C(red count, SELECT_RED_MIN) × blue count. Example: 7 red and 2 blue give 7!/(6!·1!) =
	 * 7, times 2 = 14 bets.
	 */
	private double calc() {
		double redC = factorial(redNums.size())
				/ (factorial(SELECT_RED_MIN) * factorial(redNums.size()
						- SELECT_RED_MIN));
		double blueC = blueNums.size();
		return redC * blueC;
	}

	/**
	 * Recursive factorial on doubles. A negative input throws, so callers must first ensure the
	 * red count is at least SELECT_RED_MIN.
	 */
	private double factorial(double num) {
		if (num > 1)
			return num * factorial(num - 1);
		else if (num == 1 || num == 0)
			return 1;
		else
			throw new IllegalArgumentException("num >= 0");
	}

	/**
	 * Empties both selections, resets the count and price text to 0 and tells both grids to redraw
	 * from the now empty lists.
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

		case R.id.bt_ok:	
			// Checks the stored issue response before any selection logic runs; without an issue
			// no bet Intent is built.
			if(Ticket.getInstance().getIssueIdTime(type).equals("|doPostError|")){
				Toast.makeText(getApplicationContext(), "未获取彩票期号，请查看网络", Toast.LENGTH_SHORT).show();
			}else {
				// Reloads the issue text so the labels match the response held at the time of
				// submission.
				getIssue(lottery + "", datetime, endtime);
				if (redNums.size() >= SELECT_RED_MIN
						&& blueNums.size() >= SELECT_BLUE_MIN) {
					// 0 marks a single bet with exactly SELECT_RED_MIN red and SELECT_BLUE_MIN blue balls; 1 marks a
					// multiple bet with more balls than that.
					int Lotterysaleid = 0;
					if (redNums.size() == SELECT_RED_MIN
							&& blueNums.size() == SELECT_BLUE_MIN) {
						Lotterysaleid = 0;
					}else {
						Lotterysaleid = 1;
					}

					Intent intent = new Intent(DoubleBall.this, Cathectic.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					bundle.putString("red", abstractvalue(redNums));
					bundle.putString("blue", abstractvalue(blueNums));
					bundle.putString("nums", nums + "");
					bundle.putString("price", price);
					bundle.putString("Lotterysaleid", Lotterysaleid+"");
					intent.putExtras(bundle);
		            Log.i(TMG,"--toURI()-->>"+intent.toURI());
					startActivity(intent);
					// The selection is cleared right after Cathectic starts, so going back shows
					// an empty grid.
					clearNums();
				} else if (redNums.size() == 0 && blueNums.size() == 0) {
					RandomRedBall();
				} else if (redNums.size() < SELECT_RED_MIN) {
					Toast.makeText(getApplicationContext(), "请至少选择" + SELECT_RED_MIN + "个红球",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "请至少选择" + SELECT_BLUE_MIN + "个蓝球",
							Toast.LENGTH_SHORT).show();
				}
			}		
			break;
		case R.id.bt_clean:
			clear();
			break;
		case R.id.bt_random:
			RandomRedBall();
			break;
		case R.id.img_more:
			showWindow(v);
			break;
		case R.id.img_return:
			// Opens ShowLotteryTab, clears the selection and closes this screen, unlike Back,
			// which clears Ticket list 2.
			Intent intent_img_return =new Intent(this,ShowLotteryTab.class);
			startActivity(intent_img_return);
			clearNums();
			finish();
			break;

		}

	}

	public void clearNums() {
		redNums.clear();
		blueNums.clear();
		changeNotice();
		redAdapter.notifyDataSetChanged();
		blueAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the numbers into an int array, sorts it, pads single digits with a leading zero and
	 * joins them with commas. Example: [12, 3, 7] becomes "03,07,12". Callers pass only lists that
	 * meet the minimum counts, so the list is never empty when the trailing comma is cut.
	 */
	public String abstractvalue(List<Integer> num) {
		String s = "";
		int index = 0;
		int[] sorted = new int[num.size()];
		for (Integer i : num) {
			sorted[index] = i;
			index++;
		}
		Arrays.sort(sorted);

		for (int i : sorted) {
			if (i < 10) {
				s += "0" + i + ",";
			} else {
				s += i + ",";
			}
		}
		return s.substring(0, s.length() - 1);
	}

	/**
	 * Keeps drawing until SELECT_RED_MIN distinct reds in 1..RED_BALL_COUNT and SELECT_BLUE_MIN distinct blues in 1..BLUE_BALL_COUNT are held.
	 * Duplicates are drawn again, not counted.
	 */
	private void RandomRedBall() {

		redNums.clear();
		while (redNums.size() < SELECT_RED_MIN) {
			Random random = new Random();

			// nextInt(n) returns 0..n-1, so adding 1 gives ball numbers 1..RED_BALL_COUNT, for
			// example 1..33.
			int num = random.nextInt(RED_BALL_COUNT) + 1;

			if (!redNums.contains(num)) {
				redNums.add(num);
			}
		}

		// The red list was changed in place, so the grid must be notified before it shows the new
		// numbers.
		redAdapter.notifyDataSetChanged();

		blueNums.clear();
		while (blueNums.size() < SELECT_BLUE_MIN) {
			Random random = new Random();

			int numb = random.nextInt(BLUE_BALL_COUNT) + 1;
			if (!blueNums.contains(numb)) {
				blueNums.add(numb);
			}

		}
		blueAdapter.notifyDataSetChanged();

		// Runs once after both colours are filled, so the displayed count reflects the complete
		// random pick.
		changeNotice();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		int sensorType = event.sensor.getType();

		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A reading above 14 m/s² on any single axis counts as a shake; each such event picks
			// new numbers and vibrates for 200 ms, so one strong shake can trigger several picks.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
				RandomRedBall();
				vibrator.vibrate(200);
			}
		}
	}

	// 更多
	public void showWindow(View parent) {

		// The popup and its list are built only on the first call and reused afterwards; the
		// listener below is set again on each call.
		if (popupWindow == null) {

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			view = layoutInflater.inflate(R.layout.cp_top_more_list, null);

			lv_group = (ListView) view.findViewById(R.id.lvGroup);

			groups = new ArrayList<String>();
			groups.add("玩法说明");
			MoreInfoAdapter mia = new MoreInfoAdapter(getApplicationContext(),
					groups);
			lv_group.setAdapter(mia);
			// 取消listview被选择状态
			lv_group.setSelector(new ColorDrawable(Color.TRANSPARENT));

			// Width 300 and height 80 are in pixels; xPos below uses this width.
			popupWindow = new PopupWindow(view, 300, 80);
		}
		popupWindow.setFocusable(true);// 取得焦点
		popupWindow.setOutsideTouchable(true);
		// 点击屏幕其他区域可使其消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Half the screen width minus half the popup width, passed as the x offset from the
		// anchor's left edge. Example: on a 1080-wide display, 540 - 150 = 390.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);

		popupWindow.showAsDropDown(parent, xPos, 0); // 显示弹出样式
		// 为popupWinidow的listView设计OnitemClick事件
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// 进入详细界面
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// The only menu entry opens MoreInfo, always with type "2" whatever type this
				// screen was opened with.
				Intent intent = new Intent(DoubleBall.this,MoreInfo.class).putExtra("type", "2");
				startActivity(intent);		
			}
		});

	}

	// 历史记录手势操作
	public void initListory() {
		View view = findViewById(R.id.ll_history);
		// The activity itself receives the gesture callbacks, and each of them returns false.
		mGestureDetector = new GestureDetector(this);
		view.setOnTouchListener(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setLongClickable(true);
		listView = (ListViewForScrollView) findViewById(R.id.listView1);
		// getData supplies five fixed entries keyed "01" to "05" with identical text; HashMap does
		// not keep insertion order.
		ha = new HistoryAdapter(getApplicationContext(), getData());
		listView.setAdapter(ha);
	}

	// 获取数据
	private Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("01", "测试数据1");
		data.put("02", "测试数据1");
		data.put("03", "测试数据1");
		data.put("04", "测试数据1");
		data.put("05", "测试数据1");
		return data;
	}

	@Override
	public boolean onDown(MotionEvent e) {		
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports the event as handled, it is rewritten to ACTION_CANCEL before
		// normal dispatch, so child views see a cancel instead of the original action.
		if (mGestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {		
		return false;
	}
}
