/*
 * Finishes the best-sellers list screen when the dialog it is attached to is cancelled, for
 * example by the back key.
 */
package com.galnelio.oppl;

import android.content.DialogInterface;

class BestSellersCancelListener implements DialogInterface.OnCancelListener {
    final BestSellersBookList activity;

    BestSellersCancelListener(BestSellersBookList activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
