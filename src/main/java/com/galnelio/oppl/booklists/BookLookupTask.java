/*
 * Looks up a ListBook's catalog record off the main thread through BookDataCache.getBook. Back on
 * the main thread, it refreshes the item's adapter when a record was found and notifies the item's
 * listener, if one is set, whether or not a record was found.
 */
package com.galnelio.oppl.booklists;

import android.os.AsyncTask;

public class BookLookupTask extends AsyncTask<Void, Void, Boolean> {
	final ListBook item;
	
	protected BookLookupTask(ListBook item) {
		this.item = item;
	}
	
	@Override
	public Boolean doInBackground(Void... params) {
		item.book = BookDataCache.getBook(item.bib, item.isbn);
		return (item.book != null);
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (result && item.adapter != null) {
			item.adapter.notifyDataSetChanged();
			item.book.setAdapter(item.adapter);
		}
		if (item.listener != null) item.listener.onBookLoaded(item.bib, item.getPlainIsbn());
	}
}
