// Stand-in for the analytics SDK's FlurryAgent (not served by any registry here). It keeps the
// session and the logged events and errors in memory and writes them to the log; it sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static final List<String> records = new ArrayList<String>();
	private static String apiKey;
	private static int openSessions;

	private FlurryAgent() {
	}

	public static synchronized void init(Context context, String key) {
		apiKey = key;
		keep("init " + key);
	}

	public static synchronized void onStartSession(Context context, String key) {
		openSessions++;
		keep("start session " + key + " (" + openSessions + " open)");
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
		keep("end session (" + openSessions + " open)");
	}

	public static synchronized void logEvent(String event) {
		keep("event " + event);
	}

	public static synchronized void logEvent(String event, Map<String, String> params) {
		keep("event " + event + " " + params);
	}

	public static synchronized void onError(String errorId, String message, String errorClass) {
		keep("error " + errorId + ": " + message + " [" + errorClass + "]");
	}

	/**
	 * Events, errors and sessions are only kept in memory and written to the log, while the real
	 * FlurryAgent batches them and sends them to Flurry's servers.
	 */
	private static void keep(String record) {
		records.add(record);
		Log.i(TAG, (apiKey == null ? "" : apiKey + ": ") + record);
	}
}
