/*
 * Finishes the search results screen when the error dialog's button is pressed, so a failed search
 * closes that screen.
 */
package com.galnelio.oppl;

import android.content.DialogInterface;

class SearchErrorListener implements DialogInterface.OnClickListener {
    final SearchTask task;

    SearchErrorListener(SearchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.finish();
    }
}
