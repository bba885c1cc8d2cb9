/*
 * Version check. getServerVer posts an empty form, reads "url" and "version" from the JSON reply,
 * and compares the version with an installed versionCode. It keeps the URL for checkUpdateInfo's
 * dialog, so getServerVer must run before the dialog's update button is used.
 */
package com.dordeza;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新：向服务器查询最新版本号，有新版本时提示用户下载。
 */
public class UpdateManager {

	private static final String VERSION_URL = "http://api.portal-service.example/Index/version";

	private Context mContext;
	// 新版本的下载地址
	private String apkUrl;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** 当前安装的版本号 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 when the package info cannot be read.
		return 0;
	}

	/** 服务器上的版本比 currentVersion 新时返回 true */
	public boolean getServerVer(int currentVersion) {
		SimpleClient httpClient = new SimpleClient();
		String json = httpClient.doPost(VERSION_URL, new ArrayList<NameValuePair>());
		try {
			JSONObject jsonObj = new JSONObject(json);
			// The URL is stored before the version comparison, so it is kept even when no newer
			// version exists. If either key is missing, the method returns false.
			apkUrl = jsonObj.getString("url");
			// A server version of 12 against an installed 11 gives true; equal versions give
			// false.
			return jsonObj.getInt("version") > currentVersion;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 提示有新版本，立即更新时打开下载地址 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("发现新版本")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Hands the stored URL to whatever app handles ACTION_VIEW for it.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
