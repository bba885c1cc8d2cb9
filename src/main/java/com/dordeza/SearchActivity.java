/*
 * A search entry screen: the trimmed keyword is passed to SearchList under "keyValue", and blank
 * input shows a toast instead.
 */
package com.dordeza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 搜索：把关键字交给 SearchList（extra "keyValue"）
 */
public class SearchActivity extends Activity {

	private EditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		((TextView) findViewById(R.id.textview_title)).setText("搜索");
		searchEditText = (EditText) findViewById(R.id.SearcheditText);
		Button searchButton = (Button) findViewById(R.id.Searchbutton1);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, and strips outer spaces
				// from the keyword that is sent.
				String key = searchEditText.getText().toString().trim();
				if (key.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SearchActivity.this, SearchList.class);
					intent.putExtra("keyValue", key);
					startActivity(intent);
				}
			}
		});
	}
}
