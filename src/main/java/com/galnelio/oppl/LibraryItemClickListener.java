/*
 * Stores the tapped row position in the static HoldingsByLibrary.selectedLibraryIndex, then opens
 * HoldingsList. The index is set before the start so it is in place when the new screen opens.
 */
package com.galnelio.oppl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LibraryItemClickListener implements AdapterView.OnItemClickListener {
    final HoldingsByLibrary activity;

    LibraryItemClickListener(HoldingsByLibrary activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HoldingsByLibrary.selectedLibraryIndex = position;
        activity.startActivity(new Intent(activity, HoldingsList.class));
    }
}
