/*
 * Finishes the reviews activity when the dialog it is attached to is cancelled, so dismissing the
 * dialog leaves the screen.
 */
package com.galnelio.oppl.Reviews;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final ChilifreshReviewsView reviewsView;
	FinishOnCancelListener(ChilifreshReviewsView _reviewsView) {
		reviewsView = _reviewsView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		reviewsView.finish();
	}
}
