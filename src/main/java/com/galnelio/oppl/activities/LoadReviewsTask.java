/*
 * Fetches reviews for the details screen's current item in the background and stores the fetcher
 * on that item. It then dismisses the progress dialog and opens the reviews screen. The Boolean
 * result is always true and is not read.
 */
package com.galnelio.oppl.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.oppl.Reviews.ReviewFetcher;

public class LoadReviewsTask
        extends AsyncTask<Void, Void, Boolean> {

    final BookListDetailsActivity activity;

    protected LoadReviewsTask(BookListDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, null, "Loading...", true);
    }

    /**
     * Fetches the reviews for the item's ISBN and stores them on the item.
     */
    public Boolean fetchReviews(Void... params) {
        // bookItem is read on the background thread when the task runs, not when it was started.
        ReviewFetcher reviewFetcher = new ReviewFetcher(activity.bookItem.getIsbn());
        reviewFetcher.fetchReviews();
        activity.bookItem.setReviews(reviewFetcher);
        return true;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        return fetchReviews(params);
    }

    /**
     * The reviews screen opens whatever the fetch produced, since the result is ignored.
     */
    public void onFetchDone(Boolean result) {
        activity.progressDialog.dismiss();
        activity.openReviews();
    }

    @Override
    public void onPostExecute(Boolean result) {
        onFetchDone(result);
    }

}
