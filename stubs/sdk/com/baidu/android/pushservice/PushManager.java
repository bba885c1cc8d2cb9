// Stand-in for Baidu Push's PushManager: no push service here; it remembers the start, the key and the tags.
package com.baidu.android.pushservice;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;

public class PushManager {

	private static String apiKey;
	private static final Set<String> tags = new LinkedHashSet<String>();

	/** Work starts only with a key (the app reads it from the manifest's meta-data "api_key"). */
	public static void startWork(Context context, int loginType, String key) {
		if (key != null && key.length() > 0) {
			apiKey = key;
		}
	}

	public static boolean isPushEnabled(Context context) {
		return apiKey != null;
	}

	public static void setTags(Context context, List<String> list) {
		tags.addAll(list);
	}

	public static void delTags(Context context, List<String> list) {
		tags.removeAll(list);
	}

	public static void enableLbs(Context context) {
	}

	// For tests: what the app asked of the push service.

	/** The tags set now (set and not deleted since). */
	public static Set<String> getTags() {
		return tags;
	}

	public static void reset() {
		apiKey = null;
		tags.clear();
	}
}
