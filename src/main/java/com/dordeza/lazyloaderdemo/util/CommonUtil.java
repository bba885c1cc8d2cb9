/*
 * Static helpers that choose a storage root from the external storage state.
 */
package com.dordeza.lazyloaderdemo.util;

import android.os.Environment;

public class CommonUtil {

	/** 是否插有可用的 SD 卡 */
	public static boolean hasSDCard() {
		// Only the fully mounted state counts; read-only storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 有 SD 卡时为 SD 卡根目录，否则为应用数据目录(/data/data/) */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}
