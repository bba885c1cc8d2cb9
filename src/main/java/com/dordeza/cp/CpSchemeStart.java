/*
 * Sets up a joint-purchase scheme for a lottery bet: the launching screen supplies the bet total
 * and lottery code, and the user picks a commission rate, a subscription amount, an optional
 * guarantee and a privacy level before submitting. Every edit, switch toggle or rate change goes
 * through changeNotice, which clamps subscription and guarantee against the total and the limits
 * from compareRG and compareBD. It then writes the clamped values back into the shared fields
 * rengou and guarantee and into the summary labels. The submit handler reads those fields, checks
 * connectivity, builds an Order and hands it to PayLogDao, reacting to the returned status code.
 */
package com.dordeza.cp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.UserApplication;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Expects the extras tv_amount, lotteryType, tvdouble and tvexpect; init reads them all before
 * wiring any view, so a missing one throws while the screen opens.
 */
public class CpSchemeStart extends Activity {
	// ---取金额
	private String amount;
	// ---头部
	private TextView tv_amount;
	// ---提成
	private LinearLayout tl_ticheng;
	private SlideSwitch slideSwitch1;
	private RadioGroup group;
	private RadioGroup group1;
	private RadioGroup radioGroupBm;
	/**
	 * Re-entrancy guard for the two commission radio groups: clearing one group from inside the
	 * other's listener fires the listener again, and this flag makes that nested call do nothing.
	 */
	private Boolean changingGroup = false;
	private String percent;// --认购比例
	/**
	 * Commission rate kept as radio button text with a trailing percent sign, e.g. "5%"; compareRG
	 * and changePercent both strip the last character before parsing.
	 */
	private String ticheng = "5%";
	// ---认购保底
	private LinearLayout ll_baodi;
	private SlideSwitch slideBaodi;
	private EditText et_rengou;
	private EditText et_guarantee;
	private TextView tv_rg;
	private TextView tv_baodi;
	private TextView rg_percent;
	private TextView bd_percent;
	/**
	 * Holds the raw subscription text while typing, then the clamped value once changeNotice has
	 * run.
	 */
	private String rengou = "1";// --认购
	/**
	 * Clamped guarantee written by changeNotice and sent with the order; baodi below holds the
	 * guarantee text as typed.
	 */
	private String guarantee = "0";// --保底
	private String baodi = "0";// --保底
	// 底部提示总金额
	private TextView tv_bottom_amount;
	// ----确定按钮
	private Button bt_ok;
	// 彩种
	private int lotteryType = 0;
	// 投注总金额
	private int amount1 = 0;

	private boolean guaranteeSwitch = false;
	private boolean tichengSwitch = false;

	// 保密级别
	private int mibao = 0;

	private String TMG = "CpSchemeStart";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_scheme_start);
		init();
	}

	/**
	 * Bet multiple from the launching screen, passed to arrayToJSON on submit.
	 */
	private int tvdouble;
	private int tvexpect;

	@SuppressLint("CutPasteId")
	public void init() {
		final TextView mTextView = (TextView) findViewById(R.id.textview_title);
		amount = getIntent().getExtras().get("tv_amount").toString();
		// Cast straight to Integer, so these extras must have been put as ints.
		lotteryType = (Integer) getIntent().getExtras().get("lotteryType");
		tvdouble = (Integer) getIntent().getExtras().get("tvdouble");
		tvexpect = (Integer) getIntent().getExtras().get("tvexpect");
		this.setTitle(getIntent().getExtras().get("lotteryType").toString(),
				mTextView);
		// 去注数
		amount = amount.substring(0, amount.length() - 2);
		// amount1 is the bet total that all clamping and percentages divide by; the text left
		// after dropping two trailing characters must be a plain integer or parseInt throws.
		amount1 = Integer.parseInt(amount);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		// 认购金额
		et_rengou = (EditText) findViewById(R.id.et_rengou);
		// 保底金额
		et_guarantee = (EditText) findViewById(R.id.et_guarantee);
		// 认购保底
		tv_rg = (TextView) findViewById(R.id.tv_rgbd);
		tv_baodi = (TextView) findViewById(R.id.tv_baodi);
		// 认购比例，保底比例
		rg_percent = (TextView) findViewById(R.id.rg_percent);
		bd_percent = (TextView) findViewById(R.id.bd_percent);
		// 提示总金额
		tv_bottom_amount = (TextView) findViewById(R.id.tv_bottom_amount);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		// 根据提成和保底决定隐藏和显示
		ll_baodi = (LinearLayout) findViewById(R.id.ll_baodi);
		tl_ticheng = (LinearLayout) findViewById(R.id.tl_ticheng);
		// 提成和保底开关按钮
		slideSwitch1 = (SlideSwitch) findViewById(R.id.slideSwitch1);
		slideBaodi = (SlideSwitch) findViewById(R.id.slideBaodi);
		slideSwitch1.setOnSwitchChangedListener(new switchTcListener());
		slideBaodi.setOnSwitchChangedListener(new switchBdListener());
		tv_amount.setText(amount1 + "");
		tv_rg.setText("1");
		tv_baodi.setText("0");
		// Raises the starting subscription of 1 to at least the default 5% commission share before
		// the first summary is drawn; a total of 100 yields 5.
		rengou = compareRG(ticheng, Integer.parseInt(rengou)) + "";
		changeNotice(rengou, baodi);
		changeRGPercent(rengou);
		// 提成
		group = (android.widget.RadioGroup) findViewById(R.id.radioGroup_ticheng);
		group1 = (android.widget.RadioGroup) findViewById(R.id.radioGroup_ticheng1);
		radioGroupBm = (android.widget.RadioGroup) findViewById(R.id.radioGroupBm);

		group.setOnCheckedChangeListener(new GroupOnCheckedChangeListener());
		group1.setOnCheckedChangeListener(new GroupOnCheckedChangeListener());
		radioGroupBm.setOnCheckedChangeListener(new GroupOnCheckedBm());

		// The watcher is added after this call, so seeding the box here does not trigger a
		// recompute.
		et_rengou.setText(rengou);

		et_rengou.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// onTextChanged has already copied the typed text into rengou, so changeNotice
				// clamps that; changeRGPercent then reads the clamped rengou written back, while
				// the box keeps showing what was typed.
				changeNotice(rengou, baodi);
				changeRGPercent(rengou);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				rengou = arg0.toString();
			}
		});
		et_guarantee.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				changeNotice(rengou, baodi);
				// The guarantee percentage uses baodi, the text as typed, whereas the bottom total
				// and tv_baodi show the clamped guarantee.
				changeBDPercent(baodi);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				baodi = arg0.toString();
			}
		});

		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserApplication ua = (UserApplication) getApplication();
				Ticket.getInstance().listToArray(lotteryType);
				// The issue id is the second field of the "|"-separated string Ticket returns for
				// this lottery.
				String issue = Ticket
						.getInstance()
						.getIssueIdTime(lotteryType + "")
						.split("\\|")[1];
				int allamount = Integer.parseInt(guarantee)
						+ Integer.parseInt(rengou);
				Log.i(TMG, "-->>  148 allamount  " + allamount);
				// Without a usable network the click does nothing and shows no message.
				if (wl()) {
					String orderNum = returnOrderNum();
					// Order id is the timestamped number followed by the bet total, so a total of
					// 20 appends "20".
					order = new Order(orderNum + amount1, Ticket.getInstance()
							.arrayToJSON(lotteryType, tvdouble, allamount + ""),
							orderNum, lotteryType, issue, amount1 + "",
							ua.getUserid(), changePercent(ticheng), rengou,
							guarantee, mibao + "");

					String str = PayLogDao.cpSubmitHM(order);
					Log.i(TMG, "-->>" + str);
					// "2" is success: the tickets are cleared and the screen closes. "5" reports
					// insufficient balance and closes without clearing; "6" reports server
					// maintenance, clears this lottery's list and closes; any other result shows a
					// failure toast and keeps the screen open for another try.
					if (str.equals("2")) {
						Toast.makeText(getApplicationContext(), "投注成功！",
								Toast.LENGTH_SHORT).show();
						Ticket.getInstance().clearList(lotteryType);
						finish();
						Ticket.getInstance().clearAll();
					} else if (str.equals("5")) {
						Toast.makeText(getApplicationContext(), "余额不足,请充值！",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (str.equals("6")) {
						Toast.makeText(getApplicationContext(), "服务器正在维护中...",
								Toast.LENGTH_SHORT).show();
						Ticket.getInstance().clearList(lotteryType);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								"~~投注失败，请稍后再试。~~", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	private Order order;

	/**
	 * Drops the trailing percent sign; the loop only rewrites values 0 to 10, so "05%" becomes
	 * "5", while "15%" comes back as "15".
	 */
	public String changePercent(String s) {
		String str = s.substring(0, s.length() - 1);
		for (int i = 0; i < 11; i++) {
			if (i == Integer.parseInt(str)) {
				str = i + "";
			}
		}
		return str;
	}

	/**
	 * Maps lottery codes 2 to 8 to a joint-purchase heading; other codes leave the title as it is,
	 * and the return value is always empty.
	 */
	public String setTitle(String str, TextView mTextView) {
		switch (Integer.parseInt(str)) {
		case 2:
			mTextView.setText("发起合买-双色球");
			break;
		case 3:
			mTextView.setText("发起合买-福彩3D");
			break;
		case 4:
			mTextView.setText("发起合买-七乐彩");
			break;
		case 5:
			mTextView.setText("发起合买-大乐透");
			break;
		case 6:
			mTextView.setText("发起合买-排列3");
			break;
		case 7:
			mTextView.setText("发起合买-排列5");
			break;
		case 8:
			mTextView.setText("发起合买-七星彩");
			break;

		default:
			break;
		}
		return "";
	}

	// ----改变提示信息
	private void changeNotice(String rgTv, String bdTv) {
		int all = amount1;
		int rg = 0;
		int bd = 0;
		if (bdTv.equals("") || bdTv == null) {
			bd = 0;
		} else {
			bd = Integer.parseInt(bdTv);
		}
		if (rgTv.equals("") || rgTv == null) {
			rg = 0;
		} else {
			rg = Integer.parseInt(rgTv);
		}

		// With commission shown, a visible guarantee is raised to compareBD's floor, a hidden one
		// forced to 0, and the subscription capped at the total and then raised to the commission
		// share.
		if (tl_ticheng.getVisibility() == View.VISIBLE) {
			Log.i(TMG, "---提成打开---");
			if (ll_baodi.getVisibility() == View.VISIBLE) {
				Log.i(TMG, "---保底打开---");
				if (bd < this.compareBD()) {
					bd = this.compareBD();
					Log.i(TMG, "---保底金额---" + bd);

				}
			} else if (ll_baodi.getVisibility() == View.GONE) {// ---提成开保底关
				Log.i(TMG, "---保底关闭---");
				bd = 0;
			}

			if (rg >= all) {// 认购不超过总金额
				rg = all;
			}
			rg = this.compareRG(ticheng, rg);
		} else if (tl_ticheng.getVisibility() == View.GONE) {
			Log.i(TMG, "---提成关闭---");
			// A 0% rate makes compareRG return the subscription unchanged.
			ticheng = "0%";
			if (ll_baodi.getVisibility() == View.VISIBLE) {
				Log.i(TMG, "---保底打开---");
				if (bd < this.compareBD()) {
					bd = this.compareBD();
					Log.i(TMG, "---保底金额---" + bd);

				}
			} else if (ll_baodi.getVisibility() == View.GONE) {// ---提成关保底关
				Log.i(TMG, "---保底关闭---");
				bd = 0;
			}

			if (rg >= all) {// 认购不超过总金额
				rg = all;
			}
			rg = this.compareRG(ticheng, rg);
		}
		// Capping the guarantee last keeps the sum within the total; e.g. total 10, 5% commission,
		// typed subscription 3, guarantee shown and 0: bd rises to 2, rg stays 3, the bottom shows
		// 5.
		if (bd > all - rg) {// 保底不超过总金额减认购
			bd = all - rg;
		}
		Log.i(TMG, "---272---" + changingGroup + " " + guarantee);
		guarantee = bd + "";
		rengou = rg + "";
		tv_bottom_amount.setText((rg + bd) + "");
		tv_rg.setText(rengou);
		tv_baodi.setText(guarantee);
	}

	// -----当提成时，计算认购率是否合理
	public int compareRG(String s, int rg) {
		// Steps rg up one at a time until rg/amount1 reaches the commission rate, so the initiator
		// subscribes at least that share; total 100 at "10%" lifts rg 1 to 10, and an rg already
		// at or above the share comes back unchanged.
		Log.i(TMG, "--compareRG-计算认购比---" + s + "  " + rg);
		String str = s.substring(0, s.length() - 1);
		for (; rg <= amount1; rg++) {
			String num = (rg * 1.0 / amount1) + "";
			Log.i(TMG, "--compareRG-计算认购比---" + num);
			if ((Double.parseDouble(num)) >= (Double.parseDouble(str) / 100)) {
				break;
			}
		}
		Log.i(TMG, "--compareRG-计算认购比--for结束-" + str + "  " + rg);
		return rg;

	}

	// 当保底时，计算保底是否低于总金额的20%,比如一共10注，就不能小于2注
	public int compareBD() {
		// Returns the smallest whole number of at least 20% of the total: total 10 gives 2, total
		// 12 gives 3, and a total of 0 skips the loop and returns 1.
		int m = 1;
		for (int i = 1; i <= amount1; i++) {
			double result = i - amount1 * 20 / 100.0;
			if (result >= 0) {
				m = i;
				break;
			} else {
				m = 1;
			}
		}
		return m;
	}

	// ------算比例
	private void changeRGPercent(String rgTv) {
		// Formats the subscription as a share of the total with at most two decimals, so 3 of 7
		// shows about 42.86%; empty text shows 0%.
		double amount;
		if (rgTv.equals("") || rgTv == null) {
			amount = 0.00;
		} else {
			amount = (Double.parseDouble(rgTv)) / (amount1);
		}
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);// 设置保留2位小数
		percent = nf.format(amount);
		rg_percent.setText(nf.format(amount));

	}

	// ------算比例
	private void changeBDPercent(String bdTv) {
		// Same calculation for the guarantee, shown only in bd_percent.
		double amount;
		if (bdTv.equals("") || bdTv == null) {
			amount = 0.00;
		} else {
			amount = (Double.parseDouble(bdTv)) / (amount1);
		}
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);// 设置保留2位小数
		bd_percent.setText(nf.format(amount));

	}

	// ----提成保底开关事件监听类
	class switchTcListener implements SlideSwitch.OnSwitchChangedListener {

		@Override
		public void onSwitchChanged(SlideSwitch obj, int status) {
			if (status == 0) {
				tl_ticheng.setVisibility(View.GONE);
				// Recomputed from the subscription as typed, without the commission's minimum.
				changeNotice(et_rengou.getText().toString(), baodi);
			} else {
				tl_ticheng.setVisibility(View.VISIBLE);
				ticheng = "5%";
				Log.i(TMG, "--提成开关按钮监听器--" + ticheng);
				changeNotice(rengou, baodi);
			}
		}
	}

	class switchBdListener implements SlideSwitch.OnSwitchChangedListener {

		@Override
		public void onSwitchChanged(SlideSwitch obj, int status) {
			if (status == 0) {
				ll_baodi.setVisibility(View.GONE);
				// Turning the guarantee off resets it to 0; turning it on recomputes from the
				// previous guarantee, which changeNotice lifts to the 20% floor.
				guarantee = 0 + "";
				changeNotice(rengou, guarantee);
			} else {
				ll_baodi.setVisibility(View.VISIBLE);
				changeNotice(rengou, guarantee);
			}
		}
	}

	class GroupOnCheckedBm implements
			android.widget.RadioGroup.OnCheckedChangeListener {
		public void onCheckedChanged(RadioGroup radioGroup, int id) {

			// Privacy level 0, 1 or 2 by chosen button, sent as the last Order field; any other id
			// leaves it unchanged.
			switch (id) {
			case R.id.radioLiji:
				mibao = 0;
				break;
			case R.id.radioJiezhi:
				mibao = 1;
				break;
			case R.id.radioGendanren:
				mibao = 2;
				break;
			}
		}
	}

	class GroupOnCheckedChangeListener implements
			android.widget.RadioGroup.OnCheckedChangeListener {

		public void onCheckedChanged(RadioGroup radioGroup, int id) {
			final RadioButton rb = (RadioButton) findViewById(id);
			if (changingGroup == false) {
				changingGroup = true;

				// The two groups act as one set of rates: picking in one clears the other, and the
				// picked button's text becomes the commission rate.
				if (radioGroup == group) {
					group1.clearCheck();
					ticheng = rb.getText().toString();

				} else if (radioGroup == group1) {
					group.clearCheck();
					ticheng = rb.getText().toString();

				}
				changeNotice(rengou, baodi);
				changingGroup = false;
			}

		}
	}

	@SuppressLint("SimpleDateFormat")
	public String returnOrderNum() {
		// Current time as yyyyMMddHHmmss followed by six random digits, each from 0 to 8 because
		// nextInt(9) never returns 9.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		Random r = new Random();
		String num = "";
		int n;
		while (num.length() < 6) {
			n = r.nextInt(9);
			num += n;
		}
		return df.format(new Date()) + num;
	}

	// 判断是否连接网络
	public boolean wl() {
		ConnectivityManager mConnectivity;
		TelephonyManager mTelephony;

		mConnectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		mTelephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// True only with an active network and background data allowed.
		if (info == null || !mConnectivity.getBackgroundDataSetting()) {
			return false;
		}
		return true;
	}
}
