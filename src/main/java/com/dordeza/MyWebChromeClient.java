/*
 * Replaces the WebView's default JavaScript alert with a non-cancelable dialog; the page's script
 * waits until OK calls result.confirm().
 */
package com.dordeza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页表单的 WebChromeClient：把页面的 alert 提示显示成对话框。
 */
public class MyWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(view.getContext()).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setCancelable(false).show();
		// Returning true tells the WebView the alert is handled here, so its own dialog is not
		// shown.
		return true;
	}
}
