/*
 * Static helpers: a check for an active, connected network; splitting a comma-separated string
 * into tags; and reading a string from the application's manifest meta-data.
 */
package com.dordeza;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/** 当前是否有可用的网络连接 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/** 由逗号分隔的字符串得到推送标签列表 */
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		if (originalText == null) {
			return tags;
		}
		// " a, ,b ," gives [a, b]: pieces are trimmed, blank pieces are skipped, and duplicates
		// are kept.
		for (String tag : originalText.split(",")) {
			if (tag.trim().length() > 0) {
				tags.add(tag.trim());
			}
		}
		return tags;
	}

	/** 读取 AndroidManifest.xml 中 application 的 meta-data */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data. Bundle.getString
			// returns null for a missing key or a value that is not a string.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
