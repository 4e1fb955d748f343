/*
 * Catalog search screen. The user types a query and picks search type, format and sort order from
 * spinners filled with the keys of BooleanSearch's code maps. performSearch cleans the query,
 * records it in history, stores a new BooleanSearch in the shared SelectedBook.results and opens
 * SearchResult, which reads that field. The history menu item opens SearchHistory with request
 * code 0, and onActivityResult puts the returned string into the search box.
 */
package com.galnelio.oppl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.circulation.BooleanSearch;
import com.galnelio.oppl.keys.KeyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog search screen.
 *
 */
public class Search extends BaseActivity {
    private EditText searchText;
    private Spinner formatSpinner;
    private Spinner sortOrderSpinner;
    private Spinner searchBySpinner;

    /**
     * The view is not used, so the reset menu item can call this with null.
     */
    public void ResetButtonClicked(View v) {
    	EventTracker.trackStringId(this, R.string.search_reset);
    	searchText.setText("");
    	searchBySpinner.setSelection(0);
    	formatSpinner.setSelection(0);
    	sortOrderSpinner.setSelection(0);
    }

    public void SearchButtonClicked(View v) {
    	// Passes false as the dataKeepsFlowing flag to showSearchOptions.
    	performSearch(false);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	    setContentView(R.layout.search);
	    AccountDataCache.loadAccount(this);
	    searchBySpinner = (Spinner)findViewById(R.id.search_by_spinner);
	    // Spinner entries are the map keys in the map's own iteration order; the selected label is
	    // later handed to BooleanSearch as a string.
	    populateSpinner(searchBySpinner, new ArrayList<String>(BooleanSearch.searchTypeCodes.keySet()));
	    formatSpinner = (Spinner)findViewById(R.id.format_spinner);
	    populateSpinner(formatSpinner, new ArrayList<String>(BooleanSearch.mediaCodes.keySet()));
	    sortOrderSpinner = (Spinner)findViewById(R.id.sort_order_spinner);
	    populateSpinner(sortOrderSpinner, new ArrayList<String>(BooleanSearch.sortCodes.keySet()));
	    searchText = (EditText)findViewById(R.id.search_edit_text);
	    // The keyboard's action key goes through SearchKeyListener.
	    searchText.setOnEditorActionListener(new SearchKeyListener(this));
	}

	public void populateSpinner(Spinner whichSpinner, List<String> list) {
	      ArrayAdapter<String> adapter =
	              new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
	      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      whichSpinner.setAdapter(adapter);
	}

	/** Returns search string result to this Activity. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
		// Request code 0 is the one used to start SearchHistory, whose result string comes back
		// under the "data" extra.
		case (0) :
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("data");
				searchText.setText(result);
			} else {
				Log.d("OWL ILIBRARY", "SearchHistory.onActivityResult("+requestCode+","+resultCode+",data) fail resultCode!") ;
			}
		break;
		}
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  MenuInflater inflater = getMenuInflater();
	  inflater.inflate(R.menu.all_menu, menu);
	  return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	  case R.id.menu_option_reset:
		  ResetButtonClicked(null);
	  	  return true;
	  case R.id.menu_option_history:
		  startActivityForResult(new Intent(this, SearchHistory.class), 0);
      	  return true;
	  }
	  return super.onOptionsItemSelected(item);
	}

	void performSearch(boolean dataKeepsFlowing) {
    	String query = searchText.getText().toString().trim();
    	// Line breaks and the characters % ^ " ' + are stripped after trimming. For example,
    	// "Harry" Potter+ becomes Harry Potter, and a line break inside the text joins the words
    	// without a space.
    	query = query.replace("\n", "").replaceAll("[%\\^\"'+]", "");
    	// The cleaned text is written back because BooleanSearch is built from the field's
    	// contents below.
    	searchText.setText(query);
    	// A query that is empty after cleaning does nothing: no history entry, no search.
    	if (query.length() > 0) {
    		AccountDataCache.addHistory(this, query);
    	    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	    // Hides the soft keyboard before the results screen opens.
    	    mgr.hideSoftInputFromWindow(searchText.getWindowToken(),0);
            // Stored in the static SelectedBook.results, which SearchResult reads instead of
            // receiving the search through the Intent.
            SelectedBook.results = new BooleanSearch(KeyManager.getAppKeys(), searchText.getText().toString(),
            		searchBySpinner.getSelectedItem().toString(), formatSpinner.getSelectedItem().toString(),
            		sortOrderSpinner.getSelectedItem().toString());
            SelectedBook.results.showSearchOptions(this, dataKeepsFlowing);
        	startActivity(new Intent(this, SearchResult.class));
    	}
	}
}
