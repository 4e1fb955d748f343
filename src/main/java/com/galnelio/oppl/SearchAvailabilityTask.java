/*
 * Runs BooleanSearch.previousPage off the main thread for SearchResult, then either repopulates
 * the results or shows "Search unavailable". Unlike SearchTask, an error leaves the results screen
 * open.
 */
package com.galnelio.oppl;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.BooleanSearch;

public class SearchAvailabilityTask extends AsyncTask<BooleanSearch, Void, Exception> {
    final SearchResult activity;

    protected SearchAvailabilityTask(SearchResult activity) {
        super();
        this.activity = activity;
    }

    public Exception checkAvailability(BooleanSearch... params) {
        // Only the first search passed in is used.
        BooleanSearch search = params[0];
        return search.previousPage();
    }

    public void showResult(Exception ex) {
        activity.progressDialog.dismiss();
        if (ex != null) {
            AlertHelper.showError(activity, "Search unavailable", ex);
        } else {
            activity.populateResults();
        }
    }

    @Override
    public Exception doInBackground(BooleanSearch... params) {
        return checkAvailability(params);
    }

    @Override
    public void onPostExecute(Exception ex) {
        showResult(ex);
    }

    @Override
    public void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, null, "Loading...", true);
    }
}
