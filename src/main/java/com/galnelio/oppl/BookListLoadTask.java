/*
 * Loads a book list for BestSellersBookList off the main thread and shows a progress dialog while
 * it runs. When listUrl is set, it records the view and fetches that list. Otherwise it builds a
 * related-titles URL from the intent's "related_isbn" extra. Failures come back as the returned
 * Exception instead of being thrown, and onPostExecute either shows the error or calls loadBooks.
 */
package com.galnelio.oppl;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.booklists.BestSellersFetcher;
import com.galnelio.oppl.novelist.NovelistSelect;

public class BookListLoadTask extends AsyncTask<String[], Void, Exception> {
    final BestSellersBookList activity;

    protected BookListLoadTask(BestSellersBookList activity) {
        super();
        this.activity = activity;
    }

    public Exception loadList(String[]... params) {
        Exception ex;
        if (!TextUtils.isEmpty(activity.listUrl)) {
            EventTracker.trackWithParams(activity, R.string.view_list, Integer.valueOf(R.string.list_title), activity.listTitle);
            ex = BestSellersFetcher.fetchBookList(activity.listUrl, activity.listTitle);
        } else {
            // Reached only when no listUrl was given, so the screen must have been opened with
            // extras.
            String isbn = activity.getIntent().getExtras().getString("related_isbn");
            if (!TextUtils.isEmpty(isbn)) {
                // The built URL is stored on the activity because BestSellersItemClickListener
                // later looks books up by activity.listUrl.
                activity.listUrl = NovelistSelect.buildUrl(isbn);
                ex = NovelistSelect.fetchList(activity.listUrl, activity.listTitle);
            } else {
                // With neither a list URL nor an ISBN, a returned exception makes the user see the
                // error dialog and not an empty list.
                ex = new Exception("Not implemented list");
            }
        }
        return ex;
    }

    public void showResult(Exception ex) {
        // onPreExecute created the dialog on the main thread, so it already exists by the time
        // this runs.
        activity.progressDialog.dismiss();
        if (ex != null) {
            AlertHelper.showError(activity, "Problem fetching list", ex);
        } else {
            activity.loadBooks();
        }
    }

    @Override
    public Exception doInBackground(String[]... params) {
        return loadList(params);
    }

    @Override
    public void onPostExecute(Exception ex) {
        showResult(ex);
    }

    @Override
    public void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, "Loading...", "Getting books list.", false);
    }
}
