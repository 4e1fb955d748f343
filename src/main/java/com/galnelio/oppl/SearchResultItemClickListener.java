/*
 * Opens the Details screen for a tapped search result. The row position is stored in the static
 * SelectedBook.position before the activity starts, so the selection is in place first.
 */
package com.galnelio.oppl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final SearchResult searchResult;
	SearchResultItemClickListener(SearchResult _searchResult) {
		searchResult = _searchResult;
	}
	
	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		SelectedBook.position = position;
		searchResult.startActivity(new Intent(searchResult, Details.class));
		
	}
}
