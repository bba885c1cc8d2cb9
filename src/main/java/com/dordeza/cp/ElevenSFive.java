/*
 * Lets the user pick numbers for the "任选二" play of an 11-ball lottery and shows the issue
 * deadline. Tapping a grid ball toggles its label in unitNums, and changeNotice turns the pick
 * count into n-choose-2 bets at 2 元 each. Random fills in two distinct balls, clear empties the
 * picks, and OK passes the bet count to Cathectic. onResume reads issue data from the Ticket
 * singleton on a background thread, and handler2 shows it and starts a countdown to the deadline.
 * When that countdown ends it reloads the issue and restarts itself; onPause cancels it.
 */
package com.dordeza.cp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordeza.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ElevenSFive extends Activity implements View.OnClickListener {
	/**
	 * Also the k in the n-choose-k bet count in calc, and the number of balls randomBall draws.
	 */
	private static int SELECT_RED_MIN = 2;// 至少需选的号码个数
	private static int RED_BALL_COUNT = 11;// 号码总数
	private Button bt_ok, bt_random;
	private ImageButton cleanButton;// 清空数据键
	private int nums = 0;// 注数
	private TextView tv_endtime, tv_notice;// 截止日期、最近彩期和说明
	/**
	 * onFinish steps this 1, 0, 1, 0 and so on: it is decremented and set back to 1 when it
	 * reaches -1.
	 */
	private int time1 = 1;
	/**
	 * Countdown length in ms; it starts at 6 s, and handler2 replaces it with the time left until
	 * the deadline. If the date fails to parse, the previous value stays.
	 */
	private long timeStart = 6 * 1000;
	private TimeCount time;// 倒计时
	private GridView unitContainer;
	private List<Integer> unitNums;
	private TextView play3DNotice;// 文字提示说明
	private ThreeDAdapter unitAdapter;
	private final int RED_PICTURE = R.drawable.red_ball_img2;
	private final int DEFAULT_PICTURE = R.drawable.default_ball2;
	/**
	 * Passed to Ticket.getIssueIdTime to select which lottery's issue to load.
	 */
	private String type = "";// 彩种类型
	private TextView mTextView, tv1, tv2, tv3, tv4;
	private TextView playBottomNotice, tvNum;// 交易购彩提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_11x5);
		init();
	}

	private void init() {
		tvNum = (TextView) findViewById(R.id.tv_num);
		tv4 = (TextView) findViewById(R.id.textView4);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv1.setText("请选择2~11个号码，单注奖金6元");
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);
		type = this.getIntent().getStringExtra("type");
		mTextView = (TextView) findViewById(R.id.tv_title);
		mTextView.setText("任选二");
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		unitContainer = (GridView) findViewById(R.id.gv_unit);
		unitContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));
		unitNums = new ArrayList<Integer>();
		// Balls are grid positions 0 to RED_BALL_COUNT-1 labelled 1 to RED_BALL_COUNT; picks hold the labels.
		unitAdapter = new ThreeDAdapter(this.getBaseContext(), RED_BALL_COUNT, unitNums, RED_PICTURE, 3);
		unitContainer.setAdapter(unitAdapter);
		bt_random = (Button) findViewById(R.id.bt_random);
		playBottomNotice = (TextView) findViewById(R.id.tv_price);
		cleanButton = (ImageButton) findViewById(R.id.bt_clean);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		// Bound to the same tv_price view as playBottomNotice.
		play3DNotice = (TextView) findViewById(R.id.tv_price);
		bt_random.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		unitContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!unitNums.contains(position + 1)) { // 所单击的号码未被选中
					view.setBackgroundResource(RED_PICTURE);
					unitNums.add(position + 1);
				} else { // 所单击的号码已被选中，作取消处理
					view.setBackgroundResource(DEFAULT_PICTURE);
					// The cast makes List.remove(Object) remove the label value; with a plain int
					// it would remove by index instead.
					unitNums.remove((Integer) (position + 1));
				}
				changeNotice();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadIssue(type, R.id.tv_notice, R.id.tv_endtime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume reloads the issue and starts the countdown again.
		if (time != null) {
			time.cancel();
		}
	}

	// 定时刷新期号信息
	private void loadIssue(final String type, final int id, final int id2) {
		// "|doPostError|" means the fetch failed and "-1" means a new issue is pending. Otherwise
		// the string is '|'-separated, with the issue number at index 1 and the deadline
		// "yyyy-MM-dd HH:mm:ss" at index 2, as handler2 expects.
		if (Ticket.getInstance().getIssueIdTime(type).equals("|doPostError|")) {
			tv_notice.setText("未能获取期号,请刷新重试");
			tv_endtime.setText("");
		} else if (Ticket.getInstance().getIssueIdTime(type).equals("-1")) {
			tv_notice.setText("正在获取新期号,请稍后");
			tv_endtime.setText("");
		} else {
			Thread thread = new Thread() {
				public void run() {
					Message message = handler2.obtainMessage();
					//tv_notice
					message.arg1 = id;
					//tv_endtime
					message.arg2 = id2;
					// The value is fetched again on the worker thread and handed to handler2, so
					// the TextViews are only touched on the main thread.
					message.obj = Ticket.getInstance().getIssueIdTime(type);
					handler2.sendMessage(message);
				}
			};
			thread.start();
		}
	}

	final Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Index 1 is shown without its first two characters, e.g. "xx123" shows "123期"; the
			// date part of index 2, before the space, gives the weekday.
			String[] issue = msg.obj.toString().split("\\|");
			((TextView) findViewById(msg.arg1)).setText(issue[1].substring(2) + "期  ");
			((TextView) findViewById(msg.arg2)).setText("19:45(" + getWeekday(issue[2].split(" ")[0]) + ")截止投注,21:30开奖");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// 期号投注截止时间（毫秒值）
				long lTime = sdf.parse(issue[2]).getTime();
				// 现在的时间（毫秒值）
				long nowTime = System.currentTimeMillis();
				// Milliseconds from now until the deadline, e.g. a deadline 90 s away gives 90000.
				timeStart = lTime - nowTime;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// One countdown at a time: the one onFinish started while the issue reloaded stops here.
			if (time != null) {
				time.cancel();
			}
			time = new TimeCount(timeStart, 1000);
			time.start();
		}

	};

	@SuppressLint("SimpleDateFormat")
	public static String getWeekday(String date) {
		// Parses only the date part and formats it with "E", the short weekday name in the default
		// locale.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定
		case R.id.bt_ok:
			// With fewer than SELECT_RED_MIN balls picked, OK fills in a random pick instead of placing a
			// bet.
			if (unitNums.size() >= SELECT_RED_MIN) {
				// The bundle carries type "6" and the bet count from the last changeNotice; the
				// picks are cleared after launch.
				Intent intent = new Intent(this, Cathectic.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "6");
				bundle.putString("nums", nums + "");
				intent.putExtras(bundle);
				startActivity(intent);
				clearNums();
			} else {
				randomBall();
			}
			break;
		// 清空号码
		case R.id.bt_clean:
			clearNums();
			break;
		// 随机选择
		case R.id.bt_random:
			randomBall();
			break;
		}
	}

	private void changeNotice() {
		String zhusu;
		String price;
		if (unitNums.size() >= SELECT_RED_MIN) {
			// nums is only updated with at least SELECT_RED_MIN picks, so it can keep an older count after
			// balls are deselected.
			nums = calc();
			// calc runs three times here with the same unitNums, so each call gives the same
			// count.
			zhusu = calc() + "";
			// Each bet costs 2 元, e.g. 3 picks give 3 bets and a price of 6.
			price = (calc() * 2) + "";
		} else {
			zhusu = "0";
			price = "0";
		}

		// Below SELECT_RED_MIN picks, both labels show 0.
		tvNum.setText(zhusu + "注");
		playBottomNotice.setText(price + "元");
	}

	/** 获得注数 */
	private int calc() {
		// Bet count is n choose SELECT_RED_MIN, e.g. 11 picks give 11!/(2!*9!) = 55. int factorials stay
		// exact up to 12!, which covers RED_BALL_COUNT of 11.
		int redC = factorial(unitNums.size()) / (factorial(SELECT_RED_MIN) * factorial((unitNums.size() - SELECT_RED_MIN)));
		return redC;
	}

	/**
	 * Negative input throws, so callers must keep unitNums.size() - SELECT_RED_MIN at zero or above.
	 */
	private int factorial(int num) {
		if (num > 1)
			return num * factorial(num - 1);
		else if (num == 1 || num == 0)
			return 1;
		else
			throw new IllegalArgumentException("num >= 0");
	}

	/** 随机选拔函数 */
	private void randomBall() {
		unitNums.clear();
		// Draws repeat until SELECT_RED_MIN distinct numbers in 1..RED_BALL_COUNT are held.
		while (unitNums.size() < SELECT_RED_MIN) {
			// A fresh Random is made on every pass; numbers already held are drawn again until a
			// new one turns up.
			Random random = new Random();
			int num = random.nextInt(RED_BALL_COUNT) + 1;
			if (!unitNums.contains(num)) {
				unitNums.add(num);
			}
		}
		// The grid only repaints the picked balls after this notify, because the tap handler is
		// the only place that sets backgrounds directly.
		unitAdapter.notifyDataSetChanged();
		changeNotice();
	}

	/** 清空所有已选号码小球 */
	public void clearNums() {
		unitNums.clear();
		changeNotice();
		// Unlike randomBall, this updates the labels before the grid repaints.
		unitAdapter.notifyDataSetChanged();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_endtime.setText("");
			tv_notice.setText("");
			// The restart reuses the last timeStart. If loadIssue reaches handler2, that timer is
			// cancelled and replaced with one built from the new deadline; on the error or "-1"
			// branches it runs for the old length.
			time = new TimeCount(timeStart, 1000);
			time1 -= 1;
			if (time1 == -1) {
				time1 = 1;
			}
			// 重新加载期号信息
			loadIssue(type, R.id.tv_notice, R.id.tv_endtime);
			time.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows minutes and remaining seconds, e.g. 125000 ms reads "2分5秒".
			tv_endtime.setText(millisUntilFinished / 60000 + "分" + millisUntilFinished / 1000 % 60 + "秒");
		}
	}
}
