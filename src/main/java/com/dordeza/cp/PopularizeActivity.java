/*
 * Shows or creates the binding between the current user and a discount number, chosen by the
 * "type" extra of the starting intent. With "1", the bound name and number from the extras are
 * shown read-only and the button opens MyLotteryInfo. With "2", the user types a number, the
 * button looks it up through PayLogDao.CheckTuiGuangRen, and after a confirm dialog it is bound
 * with PayLogDao.BingTuiGuang. Any other type leaves the button without a listener. Callers must
 * supply the "type" extra, since it is compared without a null check.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.UserApplication;

import java.util.List;
import java.util.Map;

public class PopularizeActivity extends Activity {
	private TextView nameLabel;
	private EditText name;
	private EditText num;
	private Button btn;
	private List<Map<String, Object>> data;
	UserApplication application;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen, and false is returned for every key, so no
		// key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_popularize);
		((TextView) findViewById(R.id.textview_title)).setText("优惠账户绑定");
		application = (UserApplication) getApplication();
		nameLabel = (TextView) findViewById(R.id.txt_cp_popularize_name);
		name = (EditText) findViewById(R.id.cp_popularize_name);
		num = (EditText) findViewById(R.id.cp_popularize_num);
		btn = (Button) findViewById(R.id.cp_popularize_bing);
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		if (type.equals("1")) {
			name.setText(intent.getStringExtra("name"));
			// Focus is removed so the prefilled values cannot be edited.
			name.setFocusable(false);
			num.setText(intent.getStringExtra("agentId"));
			num.setFocusable(false);
			Toast.makeText(getApplicationContext(), "您绑定的优惠号是", Toast.LENGTH_SHORT)
					.show();
			btn.setText("确定");
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PopularizeActivity.this, MyLotteryInfo.class);
					startActivity(intent);
					// Finishing drops this screen from the back stack once MyLotteryInfo opens.
					PopularizeActivity.this.finish();
				}
			});
		} else if (type.equals("2")) {
			// In this mode only the number field is used, so the name row is hidden.
			nameLabel.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Both DAO calls return a list of maps, and only the first entry is read:
					// "status", plus "name" and "agentId" from the lookup.
					data = PayLogDao.CheckTuiGuangRen(num.getText().toString());
					if (num.getText().toString() == null
							|| num.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), "优惠号不能为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						// Status "2" from the lookup means the number does not exist, and any
						// other status leads to the confirm dialog.
						if (data.get(0).get("status").toString().equals("2")) {
							Toast.makeText(getApplicationContext(), "优惠号不存在！",
									Toast.LENGTH_SHORT).show();
						} else {
							new AlertDialog.Builder(PopularizeActivity.this)
									.setTitle("确定？")
									.setMessage(
											(data.get(0).get("name").toString())
													+ "\n" + "编号："
													+ (data.get(0)
															.get("agentId")
															.toString()))
									.setPositiveButton("是",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													// The binding result replaces the lookup result in
													// data. A status other than "1" or "0" shows
													// nothing, and equals on the raw value matches only
													// a String.
													data = PayLogDao.BingTuiGuang(
															application,
															num.getText()
																	.toString());
													if (data.get(0)
															.get("status")
															.equals("1")) {
														Toast.makeText(
																getApplicationContext(),
																"绑定成功！",
																Toast.LENGTH_SHORT)
																.show();
														Intent intent = new Intent();
														intent.setClass(
																PopularizeActivity.this,
																MyLotteryInfo.class);
														startActivity(intent);
													} else if (data.get(0)
															.get("status")
															.equals("0")) {
														Toast.makeText(
																getApplicationContext(),
																"绑定失败",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											})
									.setNegativeButton("否", null).show();

						}

					}
				}
			});
		}

	}
}
