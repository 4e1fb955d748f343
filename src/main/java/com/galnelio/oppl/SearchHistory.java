/*
 * Lists past search strings from AccountDataCache so one can be sent back to the screen that
 * opened this one. Tapping a row goes through HistoryItemClickListener. A long press opens a
 * context menu that either returns the string or deletes it. The options menu clears all history,
 * and onPrepareOptionsMenu disables that item while the list is empty.
 */
package com.galnelio.oppl;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galnelio.alerts.EventTracker;

import java.util.List;

/**
 * A list view of search history for speedy recall
 * 
 */
public class SearchHistory extends BaseActivity {
	ArrayAdapter<String> historyAdapter;

	/** Convenience method to return the data String and kill this activity. */
	void returnResult(String data) {
		// The "data" extra with RESULT_OK is what Search.onActivityResult reads for request code
		// 0.
		Intent result = new Intent();
		result.putExtra("data", data);
		setResult(RESULT_OK, result);
		finish();
	}

    @Override
	public boolean onContextItemSelected(MenuItem item) {
    	// The context menu position indexes the adapter, which holds the same strings that are
    	// shown.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	String itemString = historyAdapter.getItem(info.position);
    	switch(item.getItemId()) {
    	case R.id.history_search :
    		returnResult(itemString);
    		return true;
		case R.id.history_delete :
			// The entry is removed from the stored history and from the adapter, so the list and
			// the store stay in step.
			AccountDataCache.removeHistory(this, itemString);
			historyAdapter.remove(itemString);
			return true;
    	  default:
    	    break;
    	}
    	return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackStringId(this, R.string.view_search_history);
        setContentView(R.layout.search_history);
    	ListView view = (ListView) findViewById(android.R.id.list);
        List<String> historyList = AccountDataCache.getHistory(this);
        // The adapter is built from the stored history list read when the screen is created.
        historyAdapter = new ArrayAdapter<String>(this, R.layout.search_history_row, historyList);
        historyAdapter.notifyDataSetChanged();
        view.setOnItemClickListener(new HistoryItemClickListener(this));
        view.setAdapter(historyAdapter);
        registerForContextMenu(view);
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      // Only the history list gets the search and delete context menu.
      if (v.getId() == android.R.id.list) {
    	  MenuInflater inflater = getMenuInflater();
          inflater.inflate(R.menu.search_history_list_context_menu, menu);
      }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  MenuInflater inflater = getMenuInflater();
	  inflater.inflate(R.menu.search_history, menu);
	  // The barcode item is disabled when no barcode is cached, whether it is null or empty.
	  if(AccountDataCache.barcode==null || AccountDataCache.barcode.length()<1) {
		  MenuItem menuItem = menu.findItem(R.id.menu_option_barcode);
		  menuItem.setEnabled(false);
	  }
	  return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	  case R.id.menu_option_clear_search_history:
		  // Clears the stored history first, then empties the visible list.
		  AccountDataCache.clearHistory(this);
		  historyAdapter.clear();
		  Toast.makeText(this, "Search History cleared.", Toast.LENGTH_SHORT).show();
		  return true;
	  }
	  return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	  // The clear item is disabled when the adapter holds no rows.
	  if(historyAdapter.getCount()==0) {
		  MenuItem menuItem = menu.findItem(R.id.menu_option_clear_search_history);
		  menuItem.setEnabled(false);
	  }
	  return super.onPrepareOptionsMenu(menu);
	}
}
