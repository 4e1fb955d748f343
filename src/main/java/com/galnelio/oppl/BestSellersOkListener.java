/*
 * Finishes the best-sellers list screen when the dialog button it is set on is pressed; it ignores
 * which button was pressed.
 */
package com.galnelio.oppl;

import android.content.DialogInterface;

class BestSellersOkListener implements DialogInterface.OnClickListener {
    final BestSellersBookList activity;

    BestSellersOkListener(BestSellersBookList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
