/*
 * Finishes the reviews activity when any button of its dialog is pressed. The which argument is
 * ignored.
 */
package com.galnelio.oppl.Reviews;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final ChilifreshReviewsView reviewsView;
	FinishOnClickListener(ChilifreshReviewsView _reviewsView) {
		reviewsView = _reviewsView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		reviewsView.finish();
	}
}
