/*
 * Returns a files directory path under CommonUtil's root path; only the SD-card branch ends with a
 * slash.
 */
package com.dordeza.lazyloaderdemo.util;

public class FileManager {
	

	public static String getSaveFilePath() {

		return CommonUtil.hasSDCard()?CommonUtil.getRootFilePath()
				+ "com.dordeza/files/":CommonUtil.getRootFilePath()
				+ "com.dordeza/files";
	}
	
}
