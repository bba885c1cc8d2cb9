/*
 * Feedback screen. The button posts the text box contents as cont, together with the user id from
 * UserApplication. On success it shows a thank-you toast and closes; otherwise it shows a failure
 * toast and stays open so the text can be sent again.
 */
package com.dordeza.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.R;
import com.dordeza.SimpleClient;
import com.dordeza.UserApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Suggestions extends Activity {

	private EditText EditTexty;
	private Button ButtonS;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_suggestions);
		((TextView) this.findViewById(R.id.textview_title)).setText("提建议");
		EditTexty = (EditText) this.findViewById(R.id.editTexty);
		ButtonS = (Button) findViewById(R.id.buttonS);
		ButtonS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserApplication ua = (UserApplication) getApplication();
				SimpleClient sc = new SimpleClient();
				String url = "http://webservice.mobile-wallet.example/Index/suggestions";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The text is posted as typed, with no emptiness check.
				params.add(new BasicNameValuePair("cont", EditTexty.getText().toString()));
				// Concatenating with an empty string turns the user id into the text the
				// name-value pair needs.
				params.add(new BasicNameValuePair("userid", "" + ua.getUserid()));
				sc.getHttpClient();
				String rst = sc.doPost(url, params);
				// Only a reply of exactly "1" counts as success. Any other text, including one
				// with extra whitespace, gives status 0.
				int status = rst.equals("1") ? 1 : 0;// 失败时 rst 为 "doPostError"
				if (status == 1) {
					Toast.makeText(getApplicationContext(), "反馈成功，您的意见是我们动力的源泉！", Toast.LENGTH_SHORT).show();
					Suggestions.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "操作失败！", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});

	}

}
