/*
 * Places a hold off the main thread through PlaceHoldRequest.place and reports the outcome on the
 * Details screen. A status type of 2 shows the request's message as a final notice; any other
 * status shows it as a yes/no question, and a yes runs the request again through
 * HoldConfirmListener. The message is read from activity.holdRequest and not from the executed
 * parameter, so both must be the same object, which is what HoldConfirmListener passes.
 */
package com.galnelio.oppl;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.PlaceHoldRequest;

public class HoldPlaceTask extends AsyncTask<PlaceHoldRequest, Void, Exception> {
    final Details activity;

    protected HoldPlaceTask(Details activity) {
        super();
        this.activity = activity;
    }

    public Exception placeHold(PlaceHoldRequest... params) {
        // Only the first request is placed; any further requests passed in are ignored.
        PlaceHoldRequest request = params[0];
        return request.place();
    }

    public void showResult(Exception ex) {
        activity.progressDialog.dismiss();
        if (ex == null) {
            String message = activity.holdRequest.getMessage();
            // Example: status 2 shows a single message, while status 1 shows the yes/no dialog.
            if (activity.holdRequest.getStatusType() == 2) {
                AlertHelper.showMessage(activity, "Hold Request", message);
            } else {
                AlertHelper.showYesNo(activity, "Hold Request?", message, new HoldConfirmListener(this));
            }
        } else {
            AlertHelper.showError(activity, "Hold Request Failed", ex);
        }
    }

    @Override
    public Exception doInBackground(PlaceHoldRequest... params) {
        return placeHold(params);
    }

    @Override
    public void onPostExecute(Exception ex) {
        showResult(ex);
    }

    @Override
    public void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, null, "Placing Hold...", true);
    }
}
