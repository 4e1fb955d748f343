/*
 * Sends the activity's hold request in the background. PlaceHoldRequest.place returns an Exception
 * for a failure and null for success. On success the request's message is shown: status type 2
 * gets a plain message, and any other type gets a yes/no prompt whose listener resends the same
 * request through a new task. A failure shows an error alert.
 */
package com.galnelio.oppl.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.PlaceHoldRequest;

public class PlaceHoldTask
        extends AsyncTask<PlaceHoldRequest, Void, Exception> {

    final BookListDetailsActivity activity;

    protected PlaceHoldTask(BookListDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, null, "Loading...", true);
    }

    /**
     * Only the first request is sent. execute is given activity.holdRequest, the same object
     * onHoldRequestDone reads afterwards.
     */
    public Exception sendHoldRequest(PlaceHoldRequest... params) {
        return params[0].place();
    }

    @Override
    public Exception doInBackground(PlaceHoldRequest... params) {
        return sendHoldRequest(params);
    }

    public void onHoldRequestDone(Exception error) {
        activity.progressDialog.dismiss();
        if (error == null) {
            String confirm = activity.holdRequest.getMessage();
            // Status type 2 ends with a message only. Any other value, for example 1, asks the
            // user again, and confirming starts another round through HoldConfirmListener.
            if (activity.holdRequest.getStatusType() == 2) {
                AlertHelper.showMessage(activity, "Hold Request", confirm);
            } else {
                AlertHelper.showYesNo(activity, "Hold Request?", confirm,
                        new HoldConfirmListener(this));
            }
        } else {
            AlertHelper.showError(activity, "Hold Request Failed", error);
        }
    }

    @Override
    public void onPostExecute(Exception error) {
        onHoldRequestDone(error);
    }
}
