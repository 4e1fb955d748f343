/*
 * Shows Android alert dialogs for errors, plain messages and two-button confirmations. The error
 * path logs the exception and picks the text: fixed wording for HTTP 401 and 404, otherwise the
 * exception's own message. That text then passes through showMessageWithAction to showDialog,
 * which builds a dialog with a single OK button. Confirmations go through showConfirm, whose
 * negative button only closes the dialog through DismissListener.
 */
package com.galnelio.alerts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import org.apache.http.client.HttpResponseException;

/**
 * Error dialog and alert helper class
 */
public class AlertHelper {

	public static void showError(Context ctx, String title, Exception e) {
		showErrorWithAction(ctx, title, e, null);
	}

	/**
	 * Passing ok as null gives an OK button that only closes the dialog.
	 */
	public static void showErrorWithAction(Context ctx, String title, Exception e, DialogInterface.OnClickListener ok) {
		// A null exception shows no dialog and writes no log line.
		if (e != null) {
			// Check for an error message
			if (e.getMessage() != null) {
				Log.e("OWL ILIBRARY", e.toString());
			}

			if (e instanceof HttpResponseException) {
				HttpResponseException ex = (HttpResponseException) e;
				// Status codes other than 401 and 404 fall through to the exception's own message,
				// as non-HTTP exceptions do below.
				switch (ex.getStatusCode()) {
				case 401:
					showMessageWithAction(ctx, title, "Unable to complete request, please ensure you have a valid login.", ok);
					break;
				case 404:
					showMessageWithAction(ctx, title, "Unable to contact server, please try again", ok);
					break;
				default:
					showMessageWithAction(ctx, title, e.getMessage(), ok);
				}
			} else {
				showMessageWithAction(ctx, title, e.getMessage(), ok);
			}
		}
	}

	public static void showMessage(Context ctx, String title, String message) {
		showDialog(ctx, title, message, null, null);
	}

	public static void showMessageWithAction(Context ctx, String title, String message, DialogInterface.OnClickListener ok) {
		showDialog(ctx, title, message, ok, null);
	}

	/**
	 * Either listener may be null when no action is wanted. The neutral OK button runs action and
	 * then closes the dialog.
	 */
	public static void showDialog(Context ctx, String title, String message, DialogInterface.OnClickListener action, DialogInterface.OnCancelListener cancelAction) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton("OK", action);
		builder.setOnCancelListener(cancelAction);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Tapping the affirmative button runs doOk; the negative button only closes the dialog.
	 */
	public static void showConfirm(Context context, String title, String text, String affirmative, String negative, DialogInterface.OnClickListener doOk) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(affirmative, doOk)
				.setNegativeButton(negative, new DismissListener());

		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

	public static void showYesNo(Context context, String title, String text, DialogInterface.OnClickListener doOk) {
		showConfirm(context, title, text, "Yes", "No", doOk);
	}
}
