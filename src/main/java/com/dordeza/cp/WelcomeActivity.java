/*
 * Shows the welcome layout and starts the push service with the api_key metadata value if it is
 * not already enabled. Two seconds later it opens MainTabActivity and finishes itself.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pushservice.PushManager;
import com.dordeza.MainTabActivity;
import com.dordeza.R;
import com.dordeza.Utils;

public class WelcomeActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		//百度推送
		if (PushManager.isPushEnabled(this.getApplicationContext())) {
			System.out.println("已经启动");
		} else {
			System.out.println("启动");
			PushManager.startWork(this.getApplicationContext(),
					0, Utils.getMetaValue(
							WelcomeActivity.this, "api_key"));
		}
		// 过2秒跳转
		Handler handler = new Handler();
		// The Handler is created during onCreate, so the delay counts from then.
		handler.postDelayed(new StartMainTab(), 2000);
	}
	
	class StartMainTab implements Runnable {
		@Override
		public void run() {
			startActivity(new Intent(getApplication(),
					MainTabActivity.class));
			// Finishing keeps Back from returning to the welcome screen.
			finish();
		}
	}
}
