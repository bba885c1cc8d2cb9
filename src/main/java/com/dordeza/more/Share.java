/*
 * Screen whose onCreate only calls the superclass and sets no layout.
 */
package com.dordeza.more;

import android.app.Activity;
import android.os.Bundle;

public class Share extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
