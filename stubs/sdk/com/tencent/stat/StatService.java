// Stand-in for Tencent MTA's StatService (statistics): no statistics server here; the events go nowhere.
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void trackCustomEvent(Context context, String eventId, String... args) {
	}
}
