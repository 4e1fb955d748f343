/*
 * Closes the given ReviewActivity when any button of its dialog is clicked, because the which
 * argument is never checked.
 */
package com.galnelio.oppl.booklists.reviews;

import android.content.DialogInterface;

class FinishOnOkListener implements DialogInterface.OnClickListener {
    final ReviewActivity activity;

    FinishOnOkListener(ReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
