// Stand-in for Tencent MTA's StatService (statistics): no statistics server here; it records the events.
package com.tencent.stat;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class StatService {

	/** For tests: each event tracked, as its id followed by its arguments, oldest first. */
	public static final List<String[]> EVENTS = new ArrayList<String[]>();

	public static void trackCustomEvent(Context context, String eventId, String... args) {
		String[] event = new String[args.length + 1];
		event[0] = eventId;
		System.arraycopy(args, 0, event, 1, args.length);
		EVENTS.add(event);
	}
}
