/*
 * Fetches library locations off the main thread while a progress dialog shows, then adds branch
 * markers to the map on success. On failure only the dialog is dismissed.
 */
package com.galnelio.oppl;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.oppl.libraries.LibraryLocationsFetcher;

public class LibrariesLoadTask extends AsyncTask<Void, Void, Exception> {
    /**
     * Set in onPreExecute and dismissed in onLibrariesLoaded; AsyncTask runs these on the main
     * thread in that order.
     */
    ProgressDialog dialog;
    final MapActivity activity;

    public LibrariesLoadTask(MapActivity activity) {
        super();
        this.activity = activity;
    }

    public Exception loadLibraries(Void... params) {
        return LibraryLocationsFetcher.fetchLocations();
    }

    public void onLibrariesLoaded(Exception ex) {
        dialog.dismiss();
        if (ex == null) {
            activity.addBranchMarkers();
        }
    }

    @Override
    public Exception doInBackground(Void... params) {
        return loadLibraries(params);
    }

    @Override
    public void onPostExecute(Exception ex) {
        onLibrariesLoaded(ex);
    }

    @Override
    public void onPreExecute() {
        dialog = ProgressDialog.show(activity, null, "Loading libraries...", true);
    }
}
