/*
 * Shows a server page for a credit application in a JavaScript-enabled WebView, with the id from
 * UserApplication appended to the request path. The activity registers with MyApplication on
 * creation. Back opens MainTabActivity through the Intent returned by transit.chuansong.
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

public class ApplyCredit extends Activity{
	private WebView webViewApplyCredit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applycredit);
		MyApplication.getInstance().addActivity(this);
		((TextView)findViewById(R.id.textview_title)).setText("申请贷款");
		webViewApplyCredit=(WebView) findViewById(R.id.webViewApplyCredit);
		webViewApplyCredit.getSettings().setJavaScriptEnabled(true);
		webViewApplyCredit.setWebChromeClient(new MyWebChromeClient());
		UserApplication application = (UserApplication) getApplication();
		// The empty-string concatenation yields the id as text for the request path.
		String userid = application.getUserid()+"";
		webViewApplyCredit.loadUrl("http://www.shop.example/app.php?s=/Home/Goods/ApplyCredit/userId/" + userid);
	}
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	   		transit t=new transit();
	   		if (keyCode == KeyEvent.KEYCODE_BACK)
	   			startActivity(t.chuansong(ApplyCredit.this,MainTabActivity.class));
	   		// The key is not consumed here, so the default handling runs as well once the new
	   		// activity is started.
	   		return super.onKeyDown(keyCode, event); 
	    } 
}
