/*
 * Shows the service agreement screen by setting the title and loading a fixed agreement page into
 * a WebView with JavaScript enabled.
 */
package com.dordeza.more;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordeza.R;

public class Agreement extends Activity {
	private WebView webViewAgreement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_agreement);
		TextView mTextView = (TextView)findViewById(R.id.textview_title); 
		mTextView.setText("服务协议");
		webViewAgreement = (WebView)findViewById(R.id.webViewAgreement);// 获取 WebView 对象 
		webViewAgreement.getSettings().setJavaScriptEnabled(true); // 设置 WebView 属性 , 能够执行 Javascript 脚本  
		// The page loads on every onCreate, so the screen needs network access to show any text.
		webViewAgreement.loadUrl("http://dl.pay-portal.example/more/agreement.html");

	}
}
