/*
 * Closes the dialog it is attached to when one of its buttons is pressed, and does nothing else.
 */
package com.galnelio.oppl;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final MapActivity activity;

    DismissListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
