/*
 * Loads a book list in the background for a BookListFragment, then shows the list or an error.
 * onPreExecute opens a progress dialog on the fragment, doInBackground runs fetchList, and
 * onPostExecute passes the result to onFetchComplete, which dismisses that dialog. The task reads
 * and writes the fragment's listUrl, listTitle, arguments and progressDialog fields directly.
 */
package com.galnelio.oppl.booklistui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.R;
import com.galnelio.oppl.booklists.BestSellersFetcher;
import com.galnelio.oppl.novelist.NovelistSelect;

public class BookListFetchTask extends AsyncTask<String[], Void, Exception> {

	final BookListFragment fragment;

	protected BookListFetchTask(BookListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Chooses the source from the fragment's state. A non-empty listUrl is fetched as a
	 * best-seller list. Otherwise a related_isbn argument builds a URL, which is stored back on
	 * the fragment before the fetch. With neither, an error is returned.
	 */
	public Exception fetchList(String[]... params) {
		Exception error;
		if (!TextUtils.isEmpty(this.fragment.listUrl)) {
			EventTracker.trackWithParams(this.fragment.getActivity(), R.string.view_list, R.string.list_title, this.fragment.listTitle);
			error = BestSellersFetcher.fetchBookList(this.fragment.listUrl, this.fragment.listTitle);
		} else {
			String relatedIsbn = this.fragment.arguments.getString("related_isbn");
			if (!TextUtils.isEmpty(relatedIsbn)) {
				this.fragment.listUrl = NovelistSelect.buildUrl(relatedIsbn);
				error = NovelistSelect.fetchList(this.fragment.listUrl, this.fragment.listTitle);
			} else {
				error = new Exception("Not implemented list");
			}
		}
		return error;
	}

	/**
	 * Runs on the UI thread. A null exception means the list is now cached and can be shown.
	 */
	public void onFetchComplete(Exception e) {
		this.fragment.progressDialog.dismiss();
		if (e != null) {
			AlertHelper.showError(this.fragment.getActivity(), "Problem fetching list", e);
		} else {
			this.fragment.populateList();
		}
	}

	@Override
	public Exception doInBackground(String[]... params) {
		return fetchList(params);
	}

	@Override
	public void onPostExecute(Exception result) {
		onFetchComplete(result);
	}

	@Override
	public void onPreExecute() {
		this.fragment.progressDialog = ProgressDialog.show(this.fragment.getActivity(), "Loading...", "Getting books list.", false);
	}
}
