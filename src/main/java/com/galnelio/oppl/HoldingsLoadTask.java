/*
 * Loads holdings for the Details screen off the main thread, with a progress dialog while it runs,
 * then either opens the holdings list or shows "Holdings unavailable". Only the first request
 * passed in is loaded. Errors are returned instead of thrown, so showResult handles both outcomes
 * on the main thread.
 */
package com.galnelio.oppl;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.HoldingsRequest;

public class HoldingsLoadTask extends AsyncTask<HoldingsRequest, Void, Exception> {
    final Details activity;

    protected HoldingsLoadTask(Details activity) {
        super();
        this.activity = activity;
    }

    public Exception loadHoldings(HoldingsRequest... params) {
        HoldingsRequest request = params[0];
        return request.load();
    }

    public void showResult(Exception ex) {
        // onPreExecute set up the dialog, so it is always present here.
        activity.progressDialog.dismiss();
        if (ex != null) {
            AlertHelper.showError(activity, "Holdings unavailable", ex);
        } else {
            activity.openHoldingsList();
        }
    }

    @Override
    public Exception doInBackground(HoldingsRequest... params) {
        return loadHoldings(params);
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
