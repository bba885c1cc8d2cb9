/*
 * Shows the details of one group-purchase scheme and lets the user buy shares in it. The order
 * number, uid and most display values come from the launching intent's extras. The remaining
 * fields come from the first row that PayLogDao.showHMInfo returns. A quantity picker keeps the
 * share count between 1 and the remaining shares and shows the total price. The confirm button
 * sends the purchase through PayLogDao.joinHeMai and acts on the returned code; code "1" opens a
 * dialog that can lead to PayActivity.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class CpSchemeInfo extends Activity {
	private String orderno;// 方案编号
	private Button bt_ok;
	private TextView tv_cp_scheme_title;// 方案标题
	private TextView tv_cp_scheme_bianhao;// 方案编号
	private TextView tv_cp_scheme_neirong;// 方案内容
	private TextView tv_cp_scheme_ticheng;// 发起人提成
	private TextView tv_cp_scheme_qici;// 方案期次

	private TextView tv_jinsheng;// 仅剩份数
	private TextView tv_surplus;// 剩余份数
	private TextView tv_each;// 金额/份
	private TextView tv_type;// 类型
	private TextView tv_bonus;// 奖金
	private TextView tv_baodi;// 保底
	private TextView tv_amount;// 金额
	private TextView tv_progress;// 进度

	private TextView cp_scheme_tvNum;// 合买份数
	/**
	 * Number of shares to buy, starting at 1; the picker listener keeps it within 1 to surplus.
	 */
	private int number = 1;
	/**
	 * Parsed with Integer.parseInt on every click and picker change, so a non-numeric extra throws
	 * NumberFormatException there. It is read once from the intent and never refreshed.
	 */
	private String surplus;// 剩余份数
	private String uid;
	private List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_scheme_info);
		init();
	}

	private void init() {
		// Each extra read in this method must be present. Bundle.get returns null for a missing
		// key, and the following toString then throws.
		orderno = getIntent().getExtras().get("orderno").toString();

		uid = getIntent().getExtras().get("uid").toString();
		bt_ok = (Button) findViewById(R.id.bt_ok);
		((TextView) findViewById(R.id.textview_title)).setText("方案详情");
		tv_cp_scheme_title = (TextView) findViewById(R.id.tv_cp_scheme_title);
		tv_cp_scheme_bianhao = (TextView) findViewById(R.id.tv_cp_scheme_bianhao);
		tv_cp_scheme_neirong = (TextView) findViewById(R.id.tv_cp_scheme_neirong);
		tv_cp_scheme_ticheng = (TextView) findViewById(R.id.tv_cp_scheme_ticheng);
		tv_cp_scheme_qici = (TextView) findViewById(R.id.tv_cp_scheme_qici);

		tv_jinsheng = (TextView) findViewById(R.id.jinsheng);
		tv_surplus = (TextView) findViewById(R.id.surplus);
		tv_each = (TextView) findViewById(R.id.each);

		tv_type = (TextView) findViewById(R.id.type);
		tv_bonus = (TextView) findViewById(R.id.bonus);
		tv_baodi = (TextView) findViewById(R.id.baodi);
		tv_amount = (TextView) findViewById(R.id.amount);
		tv_progress = (TextView) findViewById(R.id.progress);

		cp_scheme_tvNum = (TextView) findViewById(R.id.cp_scheme_tvNum);
		surplus = getIntent().getExtras().get("surplus").toString();
		NumberFormat nf = NumberFormat.getPercentInstance();

		// Percent format with no decimals. Raw values are divided by 100 first, so a ticheng of
		// "5" becomes 0.05 and shows as "5%".
		nf.setMaximumFractionDigits(0);

		// Only row 0 is used, so an empty result makes list.get(0) throw
		// IndexOutOfBoundsException.
		list = PayLogDao.showHMInfo(orderno, uid);

		// The mibao value must be an Integer for this cast to succeed.
		tv_cp_scheme_neirong.setText(mibaoChange((Integer) list.get(0).get(
				"mibao")));

		tv_cp_scheme_qici.setText(list.get(0).get("type") + "  "
				+ list.get(0).get("issue")
				+ "期");
		tv_cp_scheme_ticheng.setText(nf.format(Double.parseDouble(list.get(0)
				.get("ticheng").toString()) / 100));

		tv_surplus.setText(getIntent().getExtras().get("surplus").toString()
				+ "份");// 剩余份数
		tv_cp_scheme_bianhao.setText(orderno);

		tv_jinsheng.setText("仅剩" + surplus + "份");
		tv_each.setText(getIntent().getExtras().get("each").toString() + "元");

		tv_type.setText(getIntent().getExtras().get("type").toString());
		tv_bonus.setText("总中奖"
				+ getIntent().getExtras().get("bonus").toString() + "元"); // 奖金
		tv_baodi.setText("保"
				+ nf.format(Double.parseDouble(getIntent().getExtras()
						.get("baodi").toString()) / 100));
		tv_amount.setText(getIntent().getExtras().get("amount").toString()
				+ "元"); // 金额
		tv_progress.setText(nf.format(Double.parseDouble(getIntent().getExtras()
				.get("progress").toString()) / 100));

		Log.i("HeMai-----CSI--------", uid + "  " + orderno);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check uses the surplus passed in the intent, not a fresh count from the
				// server.
				if (Integer.parseInt(surplus) > 0) {
					if (wl()) {
						String data = PayLogDao.joinHeMai(orderno, uid,
								number + "");
						// The code returned by joinHeMai is matched as a string. "1" opens the
						// balance dialog, "2" reports success and closes the screen, and "4"
						// reports sold out and closes it. Any other value leaves the screen open
						// with no message.
						if (!data.equals(0)) {
							if (data.equals("1")) {
								dialog2();
							} else {
								if (data.equals("2")) {
									Toast.makeText(getApplicationContext(),
											"合买成功！", Toast.LENGTH_LONG).show();
									finish();
								} else {
									if (data.equals("4")) {
										Toast.makeText(getApplicationContext(),
												"方案已售完！", Toast.LENGTH_LONG)
												.show();
										finish();
									}
								}
							}
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "已售完!！",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});

		/** 数量编辑控件 */
		LinearLayout editLayout = (LinearLayout) findViewById(R.id.cp_scheme_info_edit);
		AddAndSubView addAndSubView = new AddAndSubView(this);
		editLayout.addView(addAndSubView);
		addAndSubView
				.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
					@Override
					public void onNumChange(View view, int num) {
						// Clamping example with surplus 5: num 0 gives 1, num 3 gives 3, and num 8
						// gives 5. A negative num leaves number unchanged.
						if (num == 0) {
							number = 1;
						} else {
							if (num > 0 && num <= Integer.parseInt(surplus)) {
								number = num;
							} else {
								if (num > Integer.parseInt(surplus)) {
									number = Integer.parseInt(surplus);
								}

							}
						}
						// The total is the share count times the price of one share.
						cp_scheme_tvNum.setText("共" + new BigDecimal(getIntent().getExtras().get("each").toString())
								.multiply(new BigDecimal(number)).toPlainString() + "元");

					}
				});

	}

	/**
	 * Maps the mibao code to its visibility label. Any code other than 0, 1 or 2 returns an empty
	 * string.
	 */
	public String mibaoChange(int mibao) {
		String type = "";
		switch (mibao) {
		case 0:
			type = "立即公开";
			break;
		case 1:
			type = "截止公开";
			break;
		case 2:
			type = "截止前对跟单人公开";
			break;
		}
		return type;
	}

	/**
	 * 余额不足窗口
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确定"按钮进入充值页面
				// Request code 0 is passed to startActivityForResult. This screen stays on the
				// back stack beneath PayActivity.
				Intent in = new Intent(CpSchemeInfo.this, PayActivity.class);
				startActivityForResult(in, 0);
				break;
			// The dialog closes by itself after a button press, so nothing else is needed here.
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 余额不足提示窗口
	 */
	private void dialog2() {
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		// 设置对话框标题
		isExit.setTitle("系统提示");
		// 设置对话框消息
		isExit.setMessage("余额不足,确定要进入充值页面吗？");
		// 添加选择按钮并注册监听
		isExit.setButton("确定", listener);
		// setButton and setButton2 register the positive and negative buttons that the shared
		// listener's switch distinguishes.
		isExit.setButton2("取消", listener);
		// 显示对话框
		isExit.show();
	}

	/**
	 * 测试网络状态 return true:网络连接 false:网络未连接
	 */
	public boolean wl() {

		ConnectivityManager mConnectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		TelephonyManager mTelephony = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo info = mConnectivity.getActiveNetworkInfo();

		// Returns true whenever an active network object exists and the background data setting is
		// on. The TelephonyManager fetched above is not used in this decision.
		if (info == null || !mConnectivity.getBackgroundDataSetting()) {

			return false;

		}
		return true;

	}

}
