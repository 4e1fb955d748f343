/*
 * Fetches the next page of a BooleanSearch off the main thread while a progress dialog shows. On
 * success it calls populateResults; on failure the error dialog's button, through
 * SearchErrorListener, finishes the screen. Only the first search passed in is used.
 */
package com.galnelio.oppl;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.BooleanSearch;

public class SearchTask extends AsyncTask<BooleanSearch, Void, Exception> {
    final SearchResult activity;

    protected SearchTask(SearchResult activity) {
        super();
        this.activity = activity;
    }

    public Exception search(BooleanSearch... params) {
        BooleanSearch search = params[0];
        return search.nextPage();
    }

    public void showResult(Exception ex) {
        activity.progressDialog.dismiss();
        if (ex != null) {
            AlertHelper.showErrorWithAction(activity, "Search Results", ex, new SearchErrorListener(this));
        } else {
            activity.populateResults();
        }
    }

    @Override
    public Exception doInBackground(BooleanSearch... params) {
        return search(params);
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
