/*
 * Activity that only shows the activity_map_shop layout and has no other behaviour.
 */
package com.dordeza;

import android.app.Activity;
import android.os.Bundle;

public class ceshi extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_shop);
	}
}
