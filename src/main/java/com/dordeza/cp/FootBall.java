/*
 * Shows a football screen whose expandable list gets its groups and rows from a FootBallAdapter.
 * The adapter is built with the application context and set once when the activity is created.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.dordeza.R;

public class FootBall extends Activity {
	private ExpandableListView expandableListView;
	private FootBallAdapter fba;// 适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_football);
		init();
	}

	private void init() {
		expandableListView = (ExpandableListView) findViewById(R.id.elv);
		fba = new FootBallAdapter(getApplicationContext());
		expandableListView.setAdapter(fba);
	}
}
