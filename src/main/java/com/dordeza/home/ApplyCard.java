/*
 * Shows a server page for applying for a card in a JavaScript-enabled WebView, with the user id
 * from UserApplication appended to the request path. The activity registers itself with the shared
 * MyApplication instance when created. Pressing back starts the Intent that transit.chuansong
 * builds for MainTabActivity.
 */
package com.dordeza.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordeza.MainTabActivity;
import com.dordeza.MyWebChromeClient;
import com.dordeza.R;
import com.dordeza.UserApplication;
import com.dordeza.tools.MyApplication;
import com.dordeza.tools.transit;

public class ApplyCard extends Activity {
	private WebView webViewApplyCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applycard);
		MyApplication.getInstance().addActivity(this);
		((TextView)findViewById(R.id.textview_title)).setText("申请办卡");
		webViewApplyCard=(WebView) findViewById(R.id.webViewApplyCard);
		webViewApplyCard.getSettings().setJavaScriptEnabled(true);
		webViewApplyCard.setWebChromeClient(new MyWebChromeClient());
		UserApplication application = (UserApplication) getApplication();
		// Concatenating with an empty string turns the id into text, whatever type getUserid
		// returns.
		String userid = application.getUserid()+"";
		webViewApplyCard.loadUrl("http://www.shop.example/app.php?s=/Home/Goods/ApplyCard/userId/" + userid);
	}
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
   		transit t=new transit();
   		if (keyCode == KeyEvent.KEYCODE_BACK)
   			startActivity(t.chuansong(ApplyCard.this,MainTabActivity.class));
   		// Back is still passed on to super, so the default back handling also runs after
   		// MainTabActivity has been started.
   		return super.onKeyDown(keyCode, event); 
    } 
}
