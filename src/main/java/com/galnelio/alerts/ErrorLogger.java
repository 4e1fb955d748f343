/*
 * Logs an exception under a method label and reports it to EventTracker. logErrorDetail builds the
 * label and writes it, with the stack trace, to the Android error log. It then sends the label,
 * the message and the exception class name as a tracked error.
 */
package com.galnelio.alerts;

import android.util.Log;

public class ErrorLogger {

	public static void logError(String method, Exception ex) {
		logErrorDetail(method, null, null, ex);
	}

	public static void logErrorIn(String method, String info, Exception ex) {
		logErrorDetail(method, info, null, ex);
	}

	public static void logErrorDetail(String method, String subMethod, String detail, Throwable ex) {
		String logString = method;
		if (subMethod != null) {
			// For example, method "load", subMethod "parse" and detail null give "load.parse()".
			// With subMethod null the label is just the method.
			logString = logString + "." + subMethod + "(" + (detail == null ? "" : detail) + ")";
		}
		Log.e("OWL ILIBRARY", logString, ex);

		// ex must be non-null, since its class is read here.
		String exceptionName = ex.getClass().getSimpleName();
		EventTracker.trackRaw(subMethod == null ? method : subMethod, logString + " " + ex.getMessage(), exceptionName);
	}
}
