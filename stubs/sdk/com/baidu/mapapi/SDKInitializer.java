// Stand-in for Baidu Map's SDKInitializer: there is no map engine to load here, so initialising does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
