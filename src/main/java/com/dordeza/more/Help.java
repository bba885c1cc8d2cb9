/*
 * Help screen that sets its title and loads a fixed help web page into a WebView. JavaScript is
 * enabled so the page's own scripts can run inside the view.
 */
package com.dordeza.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordeza.R;

@SuppressLint("SetJavaScriptEnabled")
public class Help extends Activity {
 private WebView webViewHelp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_more_help);
		((TextView) this.findViewById(R.id.textview_title)).setText("常用帮助");
		webViewHelp = (WebView) findViewById(R.id.webViewHelp);
		webViewHelp.getSettings().setJavaScriptEnabled(true);
		String url = "http://dl.mobile-wallet.example/more/help.html";
		webViewHelp.loadUrl(url);
	}

}
