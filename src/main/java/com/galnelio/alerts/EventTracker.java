/*
 * Static wrapper over the Flurry analytics agent. trackName starts a session, flush ends it, and
 * events are logged by string resource id. trackRaw reports errors and is reachable from this
 * package, where ErrorLogger uses it.
 */
package com.galnelio.alerts;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

	public static void flush(Context context) {
		com.flurry.android.FlurryAgent.onEndSession(context);
	}

	public static void trackStringId(Context context, int resId) {
		// The resource id is resolved to its string, which becomes the event name.
		com.flurry.android.FlurryAgent.logEvent(context.getString(resId));
	}

	public static void trackWithParams(Context context, int resId, Object... params) {
		Map<String, String> eventParams = new HashMap<String, String>();

		// params alternate between a string resource id (key) and its value
		for (int i = 0; i < (params.length / 2); i++) {
			Integer key = (Integer) params[i * 2];
			String value = (String) params[(i * 2) + 1];
			eventParams.put(context.getString(key.intValue()), value);
		}

		com.flurry.android.FlurryAgent.logEvent(context.getString(resId), eventParams);
	}

	public static void trackName(Context context, String name) {
		com.flurry.android.FlurryAgent.onStartSession(context, name);
	}

	protected static void trackRaw(String category, String action, String result) {
		com.flurry.android.FlurryAgent.onError(category, action, result);
	}
}
