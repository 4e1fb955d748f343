package com.galnelio.oppl;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.galnelio.oppl.booklists.BookDataCache;
import com.galnelio.oppl.booklists.ListBook;

/**
 * If the book's details are not cached, shows a progress dialog and records its bib, plain ISBN
 * and position on the activity; no load starts here. Cached books open at once.
 */
class BestSellersItemClickListener implements AdapterView.OnItemClickListener {
    final BestSellersBookList activity;

    BestSellersItemClickListener(BestSellersBookList activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListBook book = BookDataCache.getListItem(activity, activity.listUrl, position);
        if (!BookDataCache.isCached(book)) {
            activity.progressDialog = ProgressDialog.show(activity, null, "Loading...", true);
            activity.pendingBib = book.getBib();
            activity.pendingIsbn = book.getPlainIsbn();
            activity.position = position;
        } else {
            activity.openBookDetails(position);
        }
    }
}
