/*
 * Shows the bet slip for the lottery type given in the "type" intent extra. Ticket is first told
 * the type and the extras, and the slip list, bet count and price are then filled from the bets
 * Ticket holds for that type. Buttons change the number of periods and the multiple, and each
 * change recomputes the price as bets × 2 × periods × multiple. Purchase builds an Order and
 * submits it through PayLogDao when the user is logged in and online, then acts on the returned
 * status code; the joint-buy button passes the same totals to CpSchemeStart.
 */
package com.dordeza.cp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.UserApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

// 投注单界面
public class Cathectic extends Activity implements View.OnClickListener {
	private CathecticAdapter adapter;
	/**
	 * The adapter receives this same list instance in init, so adding to or clearing it shows up
	 * on screen after notifyDataSetChanged.
	 */
	List<Map<String, Object>> list;
	private Map<String, Object> map;
	private ListView listView;

	private Button issue_sub, issue_add, double_sub, double_add, bt_clear,
			bt_play, bt_hemai;
	private TextView tv_price, tv_number, tv_double, tv_expect, tv_balance;
	
	private Order order;
	/**
	 * Multiple and number of periods, read again from their TextViews at the start of every click.
	 */
	private int tvdouble, tvexpect;
	private double tvprice, tvnumber;
	private UserApplication app;

	private final String TAG = "Cathectic";
	/**
	 * Incremented in onPause, so it is still 0 during the first onStart, and onStart reloads the
	 * slip only after the screen has been left at least once.
	 */
	private int count = 0;
	private int lotteryType = 0;
	private double allNums = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_play_prefectbetting);
		// 负责判断各个玩法，初始化
		Log.i(TAG, "  -onCreate()->>  "
				+ getIntent().getExtras().get("type"));
		// Must run before init, because init reads the bet totals and lists that Ticket holds for
		// this type.
		Ticket.getInstance().distinguishType(
				(String) getIntent().getExtras().get("type"),
				getIntent().getExtras());
		app = (UserApplication) getApplication();
		// Any exception from init is only logged, which can leave the screen partly set up.
		try {
			init();
		} catch (Exception e) {
			Log.i(TAG, "  -->>  " + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private void init() {

		// The same "type" extra selects which of Ticket's stored bet lists and totals this screen
		// works on.
		lotteryType = Integer.parseInt((String) getIntent().getExtras().get(
				"type"));
		((TextView) findViewById(R.id.tv_title)).setText("投注单");
		listView = (ListView) findViewById(R.id.ii_lottery_shopping_list);
		// 合买
		bt_hemai = (Button) findViewById(R.id.bt_hemai);
		bt_clear = (Button) findViewById(R.id.lottery_clear);
		// 期数
		issue_sub = (Button) findViewById(R.id.issue_sub);
		issue_add = (Button) findViewById(R.id.issue_add);
		// 倍数
		double_sub = (Button) findViewById(R.id.double_sub);
		double_add = (Button) findViewById(R.id.double_add);
		bt_play = (Button) findViewById(R.id.lottery_purchase);

		tv_double = (TextView) findViewById(R.id.ii_appnumbers);
		tv_expect = (TextView) findViewById(R.id.ii_issueflagNum);
		tv_number = (TextView) findViewById(R.id.cp_nums);
		tv_price = (TextView) findViewById(R.id.cp_price);

		tv_balance = (TextView) findViewById(R.id.tv_balance);
		if (app.isDl()) {
			tv_balance.setText(app.getBalance());
		}
		// getAllNums returns a double, so its string ends in ".0"; dropping the last two
		// characters turns "3.0" into "3".
		String str = Ticket.getInstance().getAllNums(lotteryType) + "";
		tv_number.setText(str.substring(0, str.length() - 2));
		str = Ticket.getInstance().getAllNums(lotteryType) * 2 + "";
		tv_price.setText(str.substring(0, str.length() - 2));
		tv_price.setTextColor(Color.parseColor("#ED1C24"));

		// The adapter keeps a reference to list; exchangeList below clears it and fills it with
		// this type's stored bets.
		adapter = new CathecticAdapter(this, getData(map));
		issue_sub.setOnClickListener(this);
		issue_add.setOnClickListener(this);
		double_sub.setOnClickListener(this);
		double_add.setOnClickListener(this);
		bt_clear.setOnClickListener(this);
		bt_play.setOnClickListener(this);
		bt_hemai.setOnClickListener(this);

		listView.setAdapter(adapter);

		exchangeList(lotteryType);
	}

	private List<Map<String, Object>> getData(Map<String, Object> map) {
		list = new ArrayList<Map<String, Object>>();
		list.add(map);
		return list;
	}

	/**
	 * Drops the last two characters of a double printed by string concatenation, for example
	 * "60.0" becomes "60".
	 */
	public String subDouble(String str) {
		String str2 = str.substring(0, str.length() - 2);
		return str2;
	}

	@Override
	public void onClick(View v) {
		tvexpect = Integer.parseInt(tv_expect.getText().toString());
		tvdouble = Integer.parseInt(tv_double.getText().toString());
		// Taken from Ticket on every click rather than from the displayed text.
		tvprice = 2.0 * Ticket.getInstance().getAllNums(lotteryType);
		tvnumber = Ticket.getInstance().getAllNums(lotteryType);
		Intent intent = null; // 支付意图
		switch (v.getId()) {
		case R.id.lottery_purchase:
			UserApplication app = (UserApplication) getApplication();
			String orderId = returnOrderNum();
			// Each bet costs 2, so 3 bets at multiple 5 over 2 periods gives 3 × 2 × 5 × 2 = 60.0,
			// kept as the string "60.0".
			String amount = (Ticket.getInstance().getAllNums(lotteryType) * 2)
					* tvdouble * tvexpect + "";
			
			Ticket.getInstance().listToArray(lotteryType);
			
			// The returned string holds '|'-separated fields; the second field becomes the times
			// argument of Order.
			String	numberIssueTime=Ticket.getInstance().getIssueIdTime(lotteryType+"");
			
			String times=numberIssueTime.split("\\|")[1];

			if (app.isDl()) {

				// The first argument joins the generated order number and the amount string.
				order = new Order(orderId + amount,
						Ticket.getInstance().arrayToJSON(lotteryType,
								tvdouble, amount), orderId,
						lotteryType, tvexpect + "", times, amount,
						tvdouble + "", app.getUserid());
				if (Ticket.getInstance().getListInType(lotteryType).size() > 0) {
					if (wl()) {
						String result = PayLogDao.cpSubmit(order);
						// Status "2" means success, "5" opens the top-up dialog, and "6" and "7"
						// report a closed period or a duplicate order; every one of these except
						// "5" empties the slip, closes the screen and clears all stored bets. Any
						// other code leaves everything as it is.
						if (result.equals("2")) {

							Toast.makeText(getApplicationContext(), "投注成功！",
									Toast.LENGTH_LONG).show();
							list.clear();
							adapter.notifyDataSetChanged();
							finish();
							Ticket.getInstance().clearAll();
						} else if (result.equals("5")) {
							dialog2();
						} else if (result.equals("6")) {
							Toast.makeText(getApplicationContext(),
									"当前期停止销售", Toast.LENGTH_SHORT).show();
							list.clear();
							adapter.notifyDataSetChanged();
							finish();
							Ticket.getInstance().clearAll();
						} else if (result.equals("7")) {
							Toast.makeText(getApplicationContext(),
									"订单号重复", Toast.LENGTH_SHORT).show();
							list.clear();
							adapter.notifyDataSetChanged();
							finish();
							Ticket.getInstance().clearAll();

						}
					} else {
						Toast.makeText(getApplicationContext(), "请连接网络",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(),
					"请选号",
					Toast.LENGTH_SHORT).show();
			
				}
			} else {// 判断用户是否登录
				// Users who are not logged in are sent to MainActivity and nothing is submitted.
				intent = new Intent(this, com.dordeza.MainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.lottery_clear:
			// Clears only this type's bets in Ticket, then resets periods and multiple to 1 and
			// both totals to 0.
			Ticket.getInstance().clearList(lotteryType);
			list.clear();
			adapter.notifyDataSetChanged();
			tv_expect.setText("1");
			tv_double.setText("1");
			tv_price.setText("0");
			tv_number.setText("0");
			break;
		case R.id.bt_hemai:
			if (Ticket.getInstance().getListInType(lotteryType).size() > 0) {
				intent = new Intent(this, CpSchemeStart.class);
				Bundle bundle = new Bundle();
				// Uses the same amount formula as purchase, and passes it to CpSchemeStart
				// together with the type, the multiple and the number of periods.
				bundle.putString(
						"tv_amount",
						(Ticket.getInstance().getAllNums(lotteryType) * 2)
								* tvdouble * tvexpect + "");
				bundle.putInt("lotteryType", lotteryType);
				bundle.putInt("tvdouble", tvdouble);
				bundle.putInt("tvexpect", tvexpect);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "请选号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.issue_sub:
			// Periods are kept between 1 and 500 and the multiple between 1 and 100; each change
			// rewrites the price using the new value.
			if (tvexpect > 1) {
				tv_expect.setText(--tvexpect + "");
				tv_price.setText(subDouble(tvnumber * 2 * tvexpect * tvdouble
						+ ""));
			}
			break;
		case R.id.issue_add:
			if (tvexpect < 500) {
				tv_expect.setText(++tvexpect + "");
				tv_price.setText(subDouble(tvnumber * 2 * tvexpect * tvdouble
						+ ""));
			}
			break;
		case R.id.double_sub:
			if (tvdouble > 1) {
				tv_double.setText(--tvdouble + "");
				tv_price.setText(subDouble(tvnumber * 2 * tvexpect * tvdouble
						+ ""));
			}
			break;
		case R.id.double_add:
			if (tvdouble < 100) {
				tv_double.setText(++tvdouble + "");
				tv_price.setText(subDouble(tvnumber * 2 * tvexpect * tvdouble
						+ ""));
			}
			break;
		}
	}

	protected void onStart() {
		super.onStart();
		// On the first start init has already filled the slip; later starts run Ticket's setup
		// again and reload the list, so changes made to Ticket in the meantime are shown.
		if (count > 0) {
			list.clear();
			Log.i(TAG, "***onStart()***" + list.size());
			Ticket.getInstance().distinguishType(
					(String) getIntent().getExtras().get(
							"type"), getIntent().getExtras());
			exchangeList(lotteryType);

		}
	}

	/**
	 * Shows Ticket's bet count and twice that as the price, then copies this type's stored bet
	 * maps into the shared list and refreshes the adapter.
	 */
	public void exchangeList(int type) {
		// 如果Map中有该type的集合 ，取出集合导进List
		list.clear();
		double str = Ticket.getInstance().getAllNums(type);
		tv_number.setText(subDouble(str + ""));
		tv_price.setText(subDouble(str * 2 + ""));

		for (Map<String, Object> v : Ticket.getInstance().getListInType(type)) {
			list.add(v);
		}

		Log.i(TAG, "***onStart()***  list.size()  " + list.size() + " 类型 "
				+ type + " 注数 " + str);
		adapter.notifyDataSetChanged();
	}

	public boolean wl() {
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// 检测是否有网络连接
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// Treated as offline when there is no active network or background data is turned off.
		if (info == null || !mConnectivity.getBackgroundDataSetting()) {
			return false;
		}
		return true;
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// Only the positive button does anything, opening PayActivity with request code 0;
			// cancelling just closes the dialog.
			switch (arg1) {
			case AlertDialog.BUTTON_POSITIVE:// 确定按钮按下
				Intent intent = new Intent(Cathectic.this, PayActivity.class);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shown when submission returns "5"; both buttons share listener, which tells them apart by
	 * the button id.
	 */
	private void dialog2() {
		// dialog参数设置
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("系统提示"); // 设置标题
		isExit.setMessage("余额不足,确定要进入充值页面吗？");
		isExit.setButton("确定", listener);
		isExit.setButton2("取消", listener);
		isExit.show();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
		Log.i(TAG, "***onResume()***");

		// While logged in, the balance is reloaded from PayLogDao on every resume, using the
		// "balance" entry of the first returned row.
		app = (UserApplication) getApplication();
		if (app.isDl()) {
			List<Map<String, Object>> balanceList = PayLogDao.GetYe(app);
			app.setBalance((balanceList.get(0)).get("balance").toString());
			tv_balance.setText(app.getBalance());
		}

	}

	@SuppressLint("SimpleDateFormat")
	public String returnOrderNum() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Random random_time = new Random();// 实例化random类
		String random_code = "";
		while (random_code.length() < 6) {
			int n = random_time.nextInt(10);
			random_code+=n;
		}
		return sdf.format(new java.util.Date()) + random_code;

	}

	protected void onPause() {
		// Counting pauses lets onStart tell a first start from a return to the screen.
		count++;
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

}
