/*
 * Click listener that just closes its dialog; AlertHelper.showConfirm uses it for the negative
 * button.
 */
package com.galnelio.alerts;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
