/*
 * Shows the state of a merchant application from the intent extras remark, status and id, with one
 * button whose action depends on status. With status "4" the button posts the id to the server's
 * rest endpoint and opens BusinessesRrg. Any other status opens MainTabActivity and shows a
 * submitted toast.
 */
package com.dordeza.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.MainTabActivity;
import com.dordeza.R;
import com.dordeza.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BusStatus extends Activity{
	private String id;
	private String status;
	private String remark;
	private TextView textViewRemark;
	private Button buttonRemark;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busstatus);
		TextView mTextView = (TextView)findViewById(R.id.textview_title); 
		mTextView.setText("商户入驻第");
		Intent intent = getIntent();
		buttonRemark = (Button) findViewById(R.id.buttonRemark);
		textViewRemark = (TextView) findViewById(R.id.textViewRemark);
		remark = intent.getStringExtra("remark");
		textViewRemark.setText(intent.getStringExtra("remark"));
		status = intent.getStringExtra("status");
		// The starter must supply status, because the click handler calls equals on it.
		// BusinessesListPhone passes "1", which takes the else branch.
		id = intent.getStringExtra("id");
		
		buttonRemark.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				System.out.println("status:"+status);
				if( status.equals("4") ){
					SimpleClient https = new SimpleClient();
					String url = "http://dl.merchant-app.example/index.php/App/rest";
					List<NameValuePair> params = new ArrayList<NameValuePair>(); 
					params.add(new BasicNameValuePair("id", id)); 
					// The reply from doPost is discarded, so BusinessesRrg opens whatever the
					// server answers.
					https.getHttpClient();
					https.doPost(url, params);
					Intent intent = new Intent();
					intent.setClass(BusStatus.this, BusinessesRrg.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(BusStatus.this, MainTabActivity.class);
					startActivity(intent);
					Toast.makeText(BusStatus.this, "提交成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
