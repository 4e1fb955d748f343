/*
 * Shows the individual holdings of one library group of a book. The list URL and book position
 * from the intent select the book in BookDataCache, and the group index then selects the group
 * whose holdings fill the list view. onResume repopulates only after onCreate has set the group;
 * because onResume also runs right after onCreate, a first start builds the adapter twice.
 */
package com.galnelio.oppl.booklists;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galnelio.oppl.BaseActivity;
import com.galnelio.oppl.R;
import com.galnelio.oppl.adapter.HoldingsListAdapter;
import com.galnelio.oppl.circulation.HoldingsGroup;
import com.galnelio.oppl.circulation.SearchItem;

/**
 * Lists the holdings of one library group.
 * 
 * passed: list url, list position, holdings group position
 */
public class HoldingsList extends BaseActivity {
	private ListView listView;
	private SearchItem book;
	private HoldingsGroup holding;

	private void populate() {
		setTitle("Holdings - " + book.getTitle());
		HoldingsListAdapter adapter = new HoldingsListAdapter(this, R.layout.holdings_list_row, holding.getHoldings());
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}
	
	public void holdCancelClicked(View view) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_content_with_background);
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			setTitle("Unsupported call");
		} else {
			int pos = extras.getInt("position");
			String url = extras.getString("list_url");
			int group = extras.getInt("holdings_position");
			book = BookDataCache.getBookInList(this, url, pos);
			listView =  (ListView) findViewById(android.R.id.list);
			// Without its list in the cache, as after a restart, there is no book to show.
			if (book == null) {
				finish();
				// Returning here keeps the group lookup below from dereferencing the null book.
				return;
			}
			holding = book.getHoldingsGroups().getGroups().get(group);
			populate();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// holding stays null when onCreate found no extras or no book, so this skips populating in
		// those cases.
		if (holding != null) {
			populate();
		}
	}
}
