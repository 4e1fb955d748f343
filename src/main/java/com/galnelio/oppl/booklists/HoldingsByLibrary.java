/*
 * Shows a book's holdings grouped by library. onCreate reads the list URL and position from the
 * intent, looks the book up in BookDataCache and fills the list view with one row per holdings
 * group. Tapping a row goes to HoldingClickListener, which reads this activity's position and
 * listUrl fields, so both must be set before showHoldings attaches it.
 */
package com.galnelio.oppl.booklists;

import android.os.Bundle;
import android.widget.ListView;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.BaseActivity;
import com.galnelio.oppl.R;
import com.galnelio.oppl.adapter.LibraryListAdapter;
import com.galnelio.oppl.circulation.HoldingsGroupList;
import com.galnelio.oppl.circulation.SearchItem;

public class HoldingsByLibrary extends BaseActivity {
	private SearchItem book;
	private ListView listView;
	int position;
	String listUrl;

	private void showHoldings() {
		setTitle("Holdings - " + book.getTitle());
		HoldingsGroupList holdingsGroups = book.getHoldingsGroups();
		LibraryListAdapter adapter = new LibraryListAdapter(this, R.layout.holdings_by_library_row, holdingsGroups.getGroups());
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new HoldingClickListener(this));
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventTracker.trackStringId(this, R.string.view_holdings_by_library);
		setContentView(R.layout.list_content_with_background);
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			setTitle("Unsupported call");
		} else {
			// getInt gives 0 when the extra is absent, so a missing position selects the first
			// book in the list.
			position = extras.getInt("position");
			listUrl = extras.getString("list_url");
			book = BookDataCache.getBookInList(this, listUrl, position);
			listView =  (ListView) findViewById(android.R.id.list);
			// Without its list in the cache, as after a restart, there is no book to show.
			if (book == null) {
				finish();
			} else {
				showHoldings();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
