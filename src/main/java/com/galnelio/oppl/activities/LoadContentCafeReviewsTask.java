/*
 * Loads reviews off the main thread. onPreExecute shows a non-cancelable progress dialog,
 * doInBackground asks the ContentCafeReviewClient for its list, and onPostExecute dismisses the
 * dialog, binds the list to the activity's list view through a ReviewSourceListAdapter, then
 * notifies the activity.
 */
package com.galnelio.oppl.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.oppl.R;
import com.galnelio.oppl.Reviews.ContentCafeReviewClient;
import com.galnelio.oppl.adapter.ReviewSourceListAdapter;

import java.util.ArrayList;

public class LoadContentCafeReviewsTask
        extends AsyncTask<ContentCafeReviewClient, Void, ArrayList> {

    final ContentCafeReviewActivity activity;

    protected LoadContentCafeReviewsTask(ContentCafeReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, null, "Loading...", true);
    }

    /**
     * Only the first client passed to execute is used.
     */
    public ArrayList fetchReviews(ContentCafeReviewClient... params) {
        return params[0].fetchReviews();
    }

    @Override
    public ArrayList doInBackground(ContentCafeReviewClient... params) {
        return fetchReviews(params);
    }

    public void onReviewsLoaded(ArrayList result) {
        activity.progressDialog.dismiss();
        // Each result gets a new adapter that replaces any adapter set earlier.
        ReviewSourceListAdapter rs_adapter = new ReviewSourceListAdapter(activity, R.layout.content_cafe_item, result);
        rs_adapter.notifyDataSetChanged();
        activity.reviewsList.setAdapter(rs_adapter);
        activity.onReviewsLoaded();
    }

    @Override
    public void onPostExecute(ArrayList result) {
        onReviewsLoaded(result);
    }
}
