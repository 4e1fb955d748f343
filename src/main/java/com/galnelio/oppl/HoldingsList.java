/*
 * Shows the individual holdings of one library group. The group is chosen from SelectedBook's
 * holdings groups by HoldingsByLibrary.selectedLibraryIndex. It is picked once in onCreate, and
 * the list is rebuilt from it in onCreate and again on each resume.
 */
package com.galnelio.oppl;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galnelio.oppl.adapter.HoldingsListAdapter;
import com.galnelio.oppl.circulation.HoldingsGroup;

public class HoldingsList extends BaseActivity{

	private void showHoldingsList(){
		setTitle("Holdings - " + SelectedBook.getSelected().getTitle());

		// A new adapter is built on every call, so each resume shows the group's current holdings.
		HoldingsListAdapter adapter = new HoldingsListAdapter(this, R.layout.holdings_list_row, holdingsLibrary.getHoldings());
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}

	private ListView listView;
	private HoldingsGroup holdingsLibrary;

	public void holdCancelClicked(View view) {}
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_content_with_background);

        listView = (ListView) findViewById(android.R.id.list);

        // selectedLibraryIndex must already hold a valid group index when this screen starts; its
        // initial -1 is not one.
        holdingsLibrary = SelectedBook.getSelected().getHoldingsGroups().getGroups().get(HoldingsByLibrary.selectedLibraryIndex);
        showHoldingsList();
    }

	@Override
	public void onPause(){
		super.onPause();
	}

    @Override
    public void onResume(){
        super.onResume();

        showHoldingsList();
    }
}
