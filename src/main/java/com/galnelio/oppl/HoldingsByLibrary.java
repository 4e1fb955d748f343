/*
 * Lists the selected book's holdings grouped by library, read from the static SelectedBook. It
 * scrolls to the patron's preferred branch when one is set. selectedLibraryIndex is static and
 * starts at -1; HoldingsList reads it to pick which group to show.
 */
package com.galnelio.oppl;

import android.os.Bundle;
import android.widget.ListView;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.adapter.LibraryListAdapter;
import com.galnelio.oppl.circulation.HoldingsGroupList;

public class HoldingsByLibrary extends BaseActivity{

    public static int selectedLibraryIndex = -1;

    private ListView listView;

    private void showHoldings(){
        setTitle("Holdings - " + SelectedBook.getSelected().getTitle());

        // The selected item's holdings groups must already be loaded; Details opens this screen
        // only once they are set.
        HoldingsGroupList holdingsGroups = SelectedBook.getSelected().getHoldingsGroups();

        LibraryListAdapter adapter = new LibraryListAdapter(this, R.layout.holdings_by_library_row, holdingsGroups.getGroups());
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new LibraryItemClickListener(this));
        listView.setAdapter(adapter);

        // An empty preferred branch id skips the scroll. A found position of 0 is already at the
        // top, so no selection is set then.
        if(AccountDataCache.preferredBranchId.length()!=0){
            int groupPosition = holdingsGroups.indexOfGroup(AccountDataCache.preferredBranchId);
            if(groupPosition!=0){
                listView.setSelection(groupPosition);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        EventTracker.trackStringId(this, R.string.view_holdings_by_library);

        setContentView(R.layout.list_content_with_background);

        listView = (ListView) findViewById(android.R.id.list);

        showHoldings();
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}
