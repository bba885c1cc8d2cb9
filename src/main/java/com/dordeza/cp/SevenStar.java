/*
 * Runs a seven-place number-picking screen with seven grids of ten positions each. Tapping a
 * position toggles it in that place's list, and every change recomputes the bet count and price
 * shown below the grids. Each list is the same object handed to its ThreeDAdapter, so bulk changes
 * such as clearing or a random fill are followed by notifyDataSetChanged to redraw the grids. A
 * random pick comes from the random button or from an accelerometer shake, which is registered in
 * onResume and dropped in onPause. Confirming needs a valid issue string from Ticket for lottery 8
 * and at least one pick in every place; it then passes each place's picks, the count and the price
 * to Cathectic as strings and empties the selection.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class SevenStar extends Activity implements View.OnClickListener,
		SensorEventListener {

	private final String TMG ="MainActivity";
	private final int ZERO_BASED =2;
	/**
	 * Each of these seven lists holds the selected grid positions for one place, in tap order.
	 * Each list is shared with its adapter, so it must only be mutated, never reassigned.
	 */
	private List<Integer> unitNums;
	private List<Integer> decadeNums;
	private List<Integer> hundredNums;
	private List<Integer> kilobitNums;
	private List<Integer> myriabitNums;
	private List<Integer> tmyriabitNums;
	private List<Integer> millionNums;
	
	private ThreeDAdapter unitAdapter;
	private ThreeDAdapter decadeAdapter;
	private ThreeDAdapter hundredAdapter;
	private ThreeDAdapter kilobitAdapter;
	private ThreeDAdapter myriabitAdapter;
	private ThreeDAdapter tmyriabitAdapter;
	private ThreeDAdapter millionAdapter;
	
	private TextView issue;
	private TextView tvNum;
	private TextView endtime;
	private TextView play3DNotice;
	/**
	 * Bet count from the last changeNotice in which all places were filled; it is not reset when a
	 * place empties, so bt_ok depends on every place being filled to make it current.
	 */
	private double nums = 0;
	
	private MyGridView unitContainer;
	private MyGridView decadeContainer;
	private MyGridView hundredContainer;
	private MyGridView kilobitContainer;
	private MyGridView myriabitContainer;
	private MyGridView tmyriabitContainer;
	private MyGridView millionContainer;
	private Button bt_random;
	private ImageButton cleanButton;
	private Button bt_ok;
	private Vibrator vibrator;
	private SensorManager mSensorManager;
	/**
	 * Lottery id, sent as the string "8" to Ticket; it matches the type extra and the Ticket list
	 * that Back clears.
	 */
	private int lottery = 8;
	/**
	 * Price text exactly as changeNotice built it, forwarded unchanged to Cathectic.
	 */
	String price = "";
	
	private ImageView moreButton;
	private View view;
	private PopupWindow popupWindow;
	private ListView lv_group;
	private ImageView img_return;
	private Button random;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private List<String> groups; // \u5b58\u653e\u6570\u636e
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears Ticket list 8 and closes this screen; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Ticket.getInstance().clearList(8);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/*
	 * \u7ea2\u7403\u56fe\u7247
	 */
	private final int RED_PICTURE = R.drawable.red_ball_img2;

	/*
	 * \u9ed8\u8ba4\u56fe\u7247
	 */
	private final int DEFAULT_PICTURE = R.drawable.default_ball2;

	/**
	 * The layout must be set before init, which looks up every view by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_7xc);
		
		init();
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so shakes are read only while this screen is in
		// front.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}


	/**
	 * @param lottery
	 *            \u53d1\u9001\u5230\u63a5\u53e3\u91cc\u9762\u7684\u53c2\u6570;
	 * @param issue
	 *            \u6253\u7684\u7684\u671f\u53f7
	 * @param endtime
	 *            \u7ed3\u675f\u7684\u65f6\u95f4
	 */
	@SuppressLint("SimpleDateFormat")
	public void getIssue(String lottery, TextView issue, TextView endtime) {
		// Ticket gives this exact marker on failure; any other reply is split on '|' and its
		// fields 1 and 2 are used.
		if (Ticket.getInstance().getIssueIdTime(lottery).equals("|doPostError|")) {
			issue.setText("未能获取期号,请刷新重试");
			endtime.setText("");
		} else {
			String[] issueTime = Ticket.getInstance().getIssueIdTime(lottery).split("\\|");
			// Drops the first two characters of the issue field, e.g. "ab123" is shown as "123期,".
			issue.setText(issueTime[1].substring(2) + "期,");
			String date = issueTime[2];
			// Only the part of field 2 before the first space reaches getWeekday and must be in
			// yyyy-MM-dd form; the times in this text are fixed.
			endtime.setText("今天 19:45(" + getWeekday(date.split(" ")[0]) + ")截止投注,20:30开奖");
		}

	}

	/**
	 * Parses a yyyy-MM-dd string and formats it with pattern E, the short weekday name in the
	 * default locale; a parse exception is caught and its stack trace printed.
	 */
	public static String getWeekday(String date)// \u5fc5\u987b\u662f\u7c7b\u4f3c\u679c\u79212012-5-5\u7684\u65e5\u671f.

	{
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

	/**
	 * Binds the views, hides three of the four hint lines and fills the issue header, then builds
	 * the seven lists, their adapters and their grids in the same place order. The tap listeners
	 * are wired last because each handler reads its list.
	 */
	private void init() {
		tv4 = (TextView) findViewById(R.id.textView4);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv1.setText("每位选择一个号码以上");
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);
		TextView mTextView = (TextView) findViewById(R.id.tv_title);
		issue = (TextView) findViewById(R.id.tv_notice);
		endtime = (TextView) findViewById(R.id.tv_endtime);
		getIssue(String.valueOf(lottery), issue, endtime);

		mTextView.setText("直选");
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		millionContainer =(MyGridView) findViewById(R.id.gv_million);
		tmyriabitContainer =(MyGridView) findViewById(R.id.gv_tmyriabit);
		myriabitContainer =(MyGridView) findViewById(R.id.gv_myriabit);
		kilobitContainer = (MyGridView) findViewById(R.id.gv_kilobit);
		hundredContainer = (MyGridView) findViewById(R.id.gv_hunderd);
		decadeContainer = (MyGridView) findViewById(R.id.gv_decade);
		unitContainer = (MyGridView) findViewById(R.id.gv_unit);

		moreButton = (ImageView) findViewById(R.id.img_more);
		img_return = (ImageView) findViewById(R.id.img_return);

		millionContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tmyriabitContainer.setSelector(new ColorDrawable(Color.TRANSPARENT));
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
		
		millionNums = new ArrayList<Integer>();
		tmyriabitNums  = new ArrayList<Integer>();
		myriabitNums  = new ArrayList<Integer>();
		kilobitNums  = new ArrayList<Integer>();
		hundredNums  = new ArrayList<Integer>();
		decadeNums  = new ArrayList<Integer>();
		unitNums  = new ArrayList<Integer>();
		
		
		// Every adapter gets ten items, the red drawable and its own place's list, which is the
		// same object the matching tap handler mutates.
		millionAdapter = new ThreeDAdapter(getBaseContext(), 10, millionNums,RED_PICTURE, ZERO_BASED);
		tmyriabitAdapter = new ThreeDAdapter(getBaseContext(), 10, tmyriabitNums,RED_PICTURE, ZERO_BASED);
		myriabitAdapter = new ThreeDAdapter(getBaseContext(), 10, myriabitNums,RED_PICTURE, ZERO_BASED);
		kilobitAdapter = new ThreeDAdapter(getBaseContext(), 10, kilobitNums,RED_PICTURE, ZERO_BASED);
		hundredAdapter = new ThreeDAdapter(getBaseContext(), 10, hundredNums,RED_PICTURE, ZERO_BASED);
		decadeAdapter = new ThreeDAdapter(getBaseContext(), 10, decadeNums,RED_PICTURE, ZERO_BASED);
		unitAdapter = new ThreeDAdapter(getBaseContext(), 10, unitNums,RED_PICTURE, ZERO_BASED);
		
		Log.i(TMG, "  -->> "+ hundredAdapter);
		
		millionContainer.setAdapter(millionAdapter);
		tmyriabitContainer.setAdapter(tmyriabitAdapter);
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
		// \u6ce8\u518c\u4f20\u611f\u5668\u76d1\u542c
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		// A tap toggles the position: an unselected one is painted red and added, a selected one
		// is reset and removed, so a list never holds duplicates. The tapped view is repainted
		// directly here, without notifying the adapter.
		millionContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long arg3) {
				if (!millionNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					millionNums.add(position);
				} else {
					// \u53d8\u9ed1
					view.setBackgroundResource(DEFAULT_PICTURE);
					// The cast selects List.remove(Object), which removes the value; a bare int
					// would remove by index, so tapping position 7 when the list is [7] would
					// fail.
					millionNums.remove((Integer) position);
				}
				changeNotice();
			}
		});
		
		// Same toggle as the million grid, applied to this place's own list.
		tmyriabitContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long arg3) {
				if (!tmyriabitNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					tmyriabitNums.add(position);
				} else {
					// \u53d8\u9ed1
					view.setBackgroundResource(DEFAULT_PICTURE);
					tmyriabitNums.remove((Integer) position);
				}
				changeNotice();
			}
		});
		
		myriabitContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long arg3) {
				if (!myriabitNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					myriabitNums.add(position);
				} else {
					// \u53d8\u9ed1
					view.setBackgroundResource(DEFAULT_PICTURE);
					myriabitNums.remove((Integer) position);
				}
				changeNotice();
			}
		});

		// Same toggle again; every handler ends in changeNotice so the count and price follow each
		// tap.
		kilobitContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long arg3) {
				if (!kilobitNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					kilobitNums.add(position);
				} else {
					// \u53d8\u9ed1
					view.setBackgroundResource(DEFAULT_PICTURE);
					kilobitNums.remove((Integer) position);
				}
				changeNotice();
			}
		});

		hundredContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long arg3) {
				if (!hundredNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					hundredNums.add(position);
				} else {
					// \u53d8\u9ed1
					view.setBackgroundResource(DEFAULT_PICTURE);
					hundredNums.remove((Integer) position);
				}
				changeNotice();
			}
		});

		decadeContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long arg3) {
				if (!decadeNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					decadeNums.add(position);
				} else {
					// \u53d8\u9ed1
					view.setBackgroundResource(DEFAULT_PICTURE);
					decadeNums.remove((Integer) position);
				}
				changeNotice();
			}
		});

		unitContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long arg3) {
				if (!unitNums.contains(position)) {
					view.setBackgroundResource(RED_PICTURE);
					unitNums.add(position);
				} else {
					// \u53d8\u9ed1
					view.setBackgroundResource(DEFAULT_PICTURE);
					unitNums.remove((Integer) position);
				}
				changeNotice();
			}
		});
	}

	/**
	 * Shows zero bets and a price of zero unless every place has a pick. When all places are
	 * filled, the count is the product of the seven list sizes and the price is two per bet with
	 * ".0" appended, e.g. sizes 1,1,1,1,1,2,3 give 6 bets and "12.0".
	 */
	private void changeNotice() {
		String zhushu;
		if (millionNums.size() >=1&& tmyriabitNums.size()>=1&&myriabitNums.size()>=1&&kilobitNums.size()>=1&&hundredNums.size()>=1&&decadeNums.size()>=1&&unitNums.size()>=1) {
			nums = calc();
			// The count is a whole double, shown as a long ("6"), as String.valueOf would write
			// 10 million as "1.0E7".
			zhushu = String.valueOf((long) calc());
			price = (long) calc() * 2 + ".0";
		} else {
			zhushu = "0";
			price = "0";
		}
		play3DNotice.setText(String.valueOf(price) + " 元");
		tvNum.setText(String.valueOf(zhushu) + " 注 ");
	}

	/**
	 * The product is computed in int and then widened; the largest case, ten picks in each of the
	 * seven places, is 10,000,000, well inside int range.
	 */
	private double calc() {
		return millionNums.size() * tmyriabitNums.size() * myriabitNums.size()* kilobitNums.size()
				* hundredNums.size() * decadeNums.size() * unitNums.size();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// Stops before any selection check while the issue lookup reports failure.
			if (Ticket.getInstance().getIssueIdTime(String.valueOf(lottery))
					.equals("|doPostError|")) {
				Toast.makeText(getApplicationContext(), "未获取彩票期号，请查看网络",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Refreshes the header from the issue string just checked.
			getIssue(String.valueOf(lottery), issue, endtime);
			if (millionNums.size() >=1&& tmyriabitNums.size()>=1&&myriabitNums.size()>=1&&kilobitNums.size()>=1&&hundredNums.size()>=1&&decadeNums.size()>=1&&unitNums.size()>=1) {
				int Lotterysaleid = 1;
				// Lotterysaleid stays 1 whenever any place has several picks, and becomes 0 only
				// for a single plain bet with exactly one pick per place.
				if (millionNums.size() == 1&& tmyriabitNums.size()==1&&myriabitNums.size()==1&&kilobitNums.size()==1&&hundredNums.size()==1&&decadeNums.size()==1&&unitNums.size()==1) {
					Lotterysaleid = 0;
				}
				
				Intent intent = new Intent(this, Cathectic.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "8");

				// Each place is sent as its positions joined with no separator, in tap order, e.g.
				// taps on 3 then 1 give "31".
				bundle.putString("millionNums", abstractvalue(millionNums));
				bundle.putString("tmyriabitNums", abstractvalue(tmyriabitNums));
				bundle.putString("myriabitNums", abstractvalue(myriabitNums));
				bundle.putString("kilobitNums", abstractvalue(kilobitNums));
				bundle.putString("hundredNums", abstractvalue(hundredNums));
				bundle.putString("decadeNums", abstractvalue(decadeNums));
				bundle.putString("unitNums", abstractvalue(unitNums));
				// nums is a double, so this extra reads like "6.0"; it is current because every
				// tap reran changeNotice.
				bundle.putString("nums", String.valueOf(nums));
				bundle.putString("price", price);
				bundle.putString("Lotterysaleid", String.valueOf(Lotterysaleid));
				intent.putExtras(bundle);
				startActivity(intent);
				// Cleared after starting Cathectic, so the grids are empty on return; the bundle
				// already holds string copies of the picks.
				clearNums();
			} else {
				Toast.makeText(getApplicationContext(), "至少1注",
						Toast.LENGTH_SHORT).show();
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
			// Goes to ShowLotteryTab and ends this screen after dropping the selection; unlike
			// Back, this path does not clear Ticket list 8.
			Intent intent_img_return = new Intent(this, ShowLotteryTab.class);
			startActivity(intent_img_return);
			this.clearNums();
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Empties all seven lists and resets the count and price. It then notifies every adapter so
	 * the grids redraw from the empty lists, dropping the red backgrounds that taps painted
	 * directly.
	 */
	public void clearNums() {
		millionNums.clear();
		tmyriabitNums.clear();
		myriabitNums.clear();
		kilobitNums.clear();
		hundredNums.clear();
		decadeNums.clear();
		unitNums.clear();
		changeNotice();
		millionAdapter.notifyDataSetChanged();
		tmyriabitAdapter.notifyDataSetChanged();
		myriabitAdapter.notifyDataSetChanged();
		kilobitAdapter.notifyDataSetChanged();
		hundredAdapter.notifyDataSetChanged();
		decadeAdapter.notifyDataSetChanged();
		unitAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends each integer in list order with no separator, and an empty list gives an empty
	 * string. The values are grid positions 0 to 9, so each pick adds one digit.
	 */
	public String abstractvalue(List<Integer> num) {
		String s = "";
		for (Integer i : num) {
			s += i;
		}
		return s;
	}

	/**
	 * Starts from a cleared selection and then draws one position from 0 to 9 for each place. The
	 * result is always a single bet, count 1 and price "2.0".
	 */
	private void randomBall() {
		Random random = new Random();
		clearNums();
		int num=random.nextInt(10);
		millionNums.add(num);
		millionAdapter.notifyDataSetChanged();
		num=random.nextInt(10);
		tmyriabitNums.add(num);
		tmyriabitAdapter.notifyDataSetChanged();
		num=random.nextInt(10);
		myriabitNums.add(num);
		myriabitAdapter.notifyDataSetChanged();
		num=random.nextInt(10);
		kilobitNums.add(num);
		kilobitAdapter.notifyDataSetChanged();
		num=random.nextInt(10);
		hundredNums.add(num);
		hundredAdapter.notifyDataSetChanged();
		num=random.nextInt(10);
		decadeNums.add(num);
		decadeAdapter.notifyDataSetChanged();
		num=random.nextInt(10);
		unitNums.add(num);
		unitAdapter.notifyDataSetChanged();
		changeNotice();		
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X\u8f74\uff0cvalues[1]\uff1aY\u8f74\uff0cvalues[2]\uff1aZ\u8f74
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
				randomBall();
			}
		}
	}

	public void showWindow(View parent) {
		// The popup and its one-entry list are built on first use and reused by every later call.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.cp_top_more_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			groups = new ArrayList<String>();
			groups.add("玩法说明");
			MoreInfoAdapter mia = new MoreInfoAdapter(
					getApplicationContext(), groups);
			lv_group.setAdapter(mia);
			lv_group.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Fixed size of 300 by 80 pixels.
			popupWindow = new PopupWindow(view, 300, 80);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// \u8fd9\u91cc\u5fc5\u987b\u9700\u8981\u8bbe\u7f6eBackgroundDrawable\uff0c\u8fd9\u91cc\u4e3a\u9ed1\u8272\u5bf9\u8c61\uff0c\u4f1a\u5728\u4f7fPopupWindow\u663e\u793a\u7684\u65f6\u5019\uff0c\u6309\u8fd4\u56de\u952e\u5e8f\u53f7\u81ea\u52a8\u9000\u51fa\u3002
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Half the screen width minus half the popup width, e.g. 1080 and 300 give 390; it is used
		// as the x offset from the anchor view.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, xPos, 0);
		// A new listener is set on each show, replacing the previous one; picking the entry closes
		// the popup and opens MoreInfo with type "8".
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent intent = new Intent(SevenStar.this, MoreInfo.class).putExtra("type", "8");
				startActivity(intent);
			}
		});
	}

}
