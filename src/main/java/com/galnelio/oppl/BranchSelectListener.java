/*
 * Makes the branch of a tapped map marker the preferred branch. It looks the branch up by the
 * marker's title, saves it through AccountDataCache, shows a toast, then clears and rebuilds every
 * marker.
 */
package com.galnelio.oppl;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.android.gms.maps.model.Marker;
import com.galnelio.oppl.libraries.LibraryRegistry;

class BranchSelectListener implements DialogInterface.OnClickListener {
    final MapActivity activity;
    final Marker marker;
    BranchSelectListener(MapActivity activity, Marker marker) {
        this.activity = activity;
        this.marker = marker;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The marker title must match a branch name known to LibraryRegistry, because
        // savePreferredBranch reads the fields of the branch found.
        activity.selectedBranch = LibraryRegistry.findByName(marker.getTitle());
        AccountDataCache.savePreferredBranch(activity, activity.selectedBranch);
        Toast.makeText(activity, "Your preferred branch has been set to " + activity.selectedBranch.name, Toast.LENGTH_SHORT).show();
        activity.map.clear();
        activity.addBranchMarkers();
    }
}
