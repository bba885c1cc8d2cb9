/*
 * Shows the messages layout and sets its title text; it has no other behavior.
 */
package com.dordeza;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 消息
 */
public class NewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		((TextView) findViewById(R.id.textview_title)).setText("消息");
	}
}
