/*
 * An empty activity: it only runs the base onCreate and sets no layout.
 */
package com.dordeza.pay;

import android.app.Activity;
import android.os.Bundle;

public class Deposit extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
