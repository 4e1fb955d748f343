/*
 * Shows one page of results from the BooleanSearch held in SelectedBook.results, which Search sets
 * before starting this screen. If the search total is not yet known, onCreate starts a SearchTask
 * on that shared object; otherwise populateResults fills the list at once. The next and previous
 * menu items start tasks on the same object and keep the latest one in pageTask. onResume scrolls
 * to SelectedBook.position.
 */
package com.galnelio.oppl;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.adapter.SearchResultListAdapter;
import com.galnelio.oppl.circulation.BooleanSearch;
import com.galnelio.oppl.circulation.SearchItem;

import java.util.List;

/**
 * Shows a page of search results.
 * 
 */
public class SearchResult extends BaseActivity {
	private ListView resultList;
	private AsyncTask pageTask;
	ProgressDialog progressDialog;
	private SearchResultListAdapter resultAdapter;

	/** Shared code that populates the search result list and wires up the click listeners. */
	final void populateResults() {
		setTitle("Search Results");
	    // Reads the current page from the shared search object; this is called again after each
	    // page task.
	    List<SearchItem> resultItems = SelectedBook.results.getResults();
	    resultAdapter = new SearchResultListAdapter(this, R.layout.search_results_row, resultItems);
	    resultAdapter.notifyDataSetChanged();
	    // Each item is given the adapter that displays it.
	    for(SearchItem item : resultItems) {
	    		item.setAdapter(resultAdapter);
	    }
	    resultList.setOnItemClickListener(new SearchResultItemClickListener(this));
        resultList.setAdapter(resultAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	    setContentView(R.layout.search_results);
	    resultList = (ListView)findViewById(R.id.results_list_view);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    // An unknown total sends the shared search to SearchTask; a known total means its results
	    // can be shown directly.
	    if (!SelectedBook.results.isTotalKnown()) {
	    	pageTask = new SearchTask(this).execute(SelectedBook.results);
	    } else {
	    	populateResults();
	    }
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  MenuInflater inflater = getMenuInflater();
	  inflater.inflate(R.menu.search_results, menu);
	  return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	  // Respond to a tap of the home button.
	  case android.R.id.home:
		  NavUtils.navigateUpFromSameTask(this);
      	  return true;
	  case R.id.menu_previous:
		  EventTracker.trackStringId(this, R.string.search_result_prev);
		  // Previous runs SearchAvailabilityTask, while next, below, runs SearchTask on the same
		  // shared search.
		  pageTask = new SearchAvailabilityTask(this).execute(SelectedBook.results);
		  return true;
	  case R.id.menu_next:
		  EventTracker.trackStringId(this, R.string.search_result_next);
		  pageTask = new SearchTask(this).execute(SelectedBook.results);
		  return true;
	  }
	  return super.onOptionsItemSelected(item);
	}

    @Override
    public void onResume() {
    	super.onResume();
	    // Scrolls only once results exist, to the row index kept in SelectedBook.position.
	    if (SelectedBook.results.getResults() != null) {
	    	resultList.setSelection(SelectedBook.position);
	    }
    }
}
