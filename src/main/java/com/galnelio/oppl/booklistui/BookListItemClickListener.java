/*
 * Handles taps on the book list. A book already in the data cache opens its details at once.
 * Otherwise a spinner is shown and the book is stored on the fragment as pending, so that
 * onBookLoaded can open it later.
 */
package com.galnelio.oppl.booklistui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.galnelio.oppl.booklists.BookDataCache;
import com.galnelio.oppl.booklists.ListBook;

class BookListItemClickListener implements AdapterView.OnItemClickListener {
	final BookListFragment fragment;

	BookListItemClickListener(BookListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Looks up the book again from the cache by listUrl and row position.
		ListBook book = BookDataCache.getListItem(this.fragment.getActivity(), this.fragment.listUrl, position);
		if (!BookDataCache.isCached(book)) {
			// Details open once the book has finished loading
			this.fragment.progressDialog = ProgressDialog.show(this.fragment.getActivity(), null, "Loading...", true);
			this.fragment.pendingBib = book.getBib();
			this.fragment.pendingIsbn = book.getPlainIsbn();
			this.fragment.pendingPosition = position;
		} else {
			this.fragment.openDetails(position);
		}
	}
}
