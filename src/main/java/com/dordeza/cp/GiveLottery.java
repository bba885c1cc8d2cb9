/*
 * Lets the user give a lottery order, whose id arrives in the "orderId" intent extra, to another
 * user by phone number. The id is shown on screen. On tap, an 11-character number goes with the id
 * to PayLogDao.giveLottery, and the "msg" of the first returned map is toasted. Other lengths get
 * a local error toast.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;

import java.util.List;
import java.util.Map;

public class GiveLottery extends Activity {
	private Button		zsButton;
	private EditText giveEditText;
	private String orderId;
	private TextView cp_giveid;
	private String ph;
	private List<Map<String, Object>> data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_give);
		((TextView) findViewById(R.id.textview_title)).setText("彩票赠送");
		orderId = getIntent().getStringExtra("orderId");
		cp_giveid = (TextView)findViewById(R.id.cp_giveid);
		giveEditText = (EditText)findViewById(R.id.giveEditText);
		zsButton = (Button)findViewById(R.id.zsButton);
		cp_giveid.setText(orderId);
		zsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ph = giveEditText.getText().toString();
				// Only the length is checked; any 11 characters are sent as the phone number.
				if (ph.length()==11) {
					// The first map of the result must hold "code" and "msg", since both are read
					// without a check.
					data = PayLogDao.giveLottery(orderId, ph);
					// Success ("0") and failure show the same server message; the code decides
					// nothing else here.
					if (data.get(0).get("code").toString().equals("0")) {
						Toast.makeText(getApplicationContext(), 
								data.get(0).get("msg").toString(), 
								Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(getApplicationContext(), 
								data.get(0).get("msg").toString(),
								Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getApplicationContext(), "赠送手机号码输入错误！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	
}
