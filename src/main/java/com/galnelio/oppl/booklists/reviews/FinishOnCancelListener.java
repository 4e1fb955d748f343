/*
 * Closes the given ReviewActivity when its dialog is cancelled, for example by the back key or by
 * a touch outside the dialog.
 */
package com.galnelio.oppl.booklists.reviews;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final ReviewActivity activity;

    FinishOnCancelListener(ReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
