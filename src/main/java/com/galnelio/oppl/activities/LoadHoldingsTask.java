/*
 * Loads holdings for the details screen in the background. HoldingsRequest.load returns an
 * Exception for a failure and null for success. On the main thread the dialog is dismissed, then
 * either an error alert is shown or the holdings screen opens.
 */
package com.galnelio.oppl.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.HoldingsRequest;

public class LoadHoldingsTask
        extends AsyncTask<HoldingsRequest, Void, Exception> {

    final BookListDetailsActivity activity;

    protected LoadHoldingsTask(BookListDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, null, "Loading...", true);
    }

    /**
     * Only the first request passed to execute is loaded.
     */
    public Exception fetchHoldings(HoldingsRequest... params) {
        return params[0].load();
    }

    @Override
    public Exception doInBackground(HoldingsRequest... params) {
        return fetchHoldings(params);
    }

    public void onHoldingsLoaded(Exception exception) {
        activity.progressDialog.dismiss();
        // A returned exception keeps the user on the details screen with an alert. Only null opens
        // the holdings screen.
        if (exception != null){
            AlertHelper.showError(activity, "Holdings unavailable", exception);
        } else {
            activity.openHoldings();
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        onHoldingsLoaded(exception);
    }
}
