/*
 * Shows the shop's search page in a WebView, with the key from the launching Intent appended to
 * the request path. Links stay inside the WebView, except those containing uppay, which leave as
 * ACTION_VIEW intents. Back steps through the WebView history before leaving the activity.
 */
package com.dordeza.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dordeza.R;
import com.dordeza.UserApplication;

public class Shopping extends Activity {

	private WebView shopWebView;
	String key="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping);
		((TextView)findViewById(R.id.textview_title)).setText("逛街购物");
		UserApplication application = (UserApplication) getApplication();
		String userid = application.getUserid() + "";
		shopWebView=(WebView) findViewById(R.id.shopWebView);
		shopWebView.getSettings().setJavaScriptEnabled(true);
		shopWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below means the WebView never loads a link on its own. This
				// branch reloads the link in place, and the other branch hands it to whichever app
				// handles the URI.
				if(url.indexOf("uppay")==-1){
					view.loadUrl(url);
				}else{
					Uri uri = Uri.parse(url);   
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);					
				}
				return true;
			}
		});
		// With no extras, getExtras returns null and the exception is caught, so key keeps its
		// empty-string default.
		try{
		key=this.getIntent().getExtras().getString("key");
		}catch (Exception e) {
			e.printStackTrace();
		}
		shopWebView.loadUrl("http://www.shop.example/app.php?s=/Home/Search/key/"+key);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && shopWebView.canGoBack()) {
			shopWebView.goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
