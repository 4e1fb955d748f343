/*
 * Shows the patron's reading history in a list. onCreateView builds the list with an empty-state
 * message and starts a ReadingHistoryTask. That task shows a progress dialog, runs
 * loadCurrentItems in the background and calls showHistory back on success, which lists
 * AccountDataCache.readingHistory. Unlike the other account fragments, onCreate here only records
 * the view event.
 */
package com.galnelio.oppl.booklistui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.AccountDataCache;
import com.galnelio.oppl.R;
import com.galnelio.oppl.adapter.CheckedOutListAdapter;
import com.galnelio.oppl.circulation.CurrentItemsRequest;
import com.galnelio.oppl.keys.KeyManager;

public class ReadingHistoryFragment extends Fragment
{
		private ListView listView;
		/**
		 * Opened by ReadingHistoryTask.onPreExecute and dismissed in its handleResult.
		 */
		ProgressDialog progressDialog;
		
		
		/**
		 * Called by ReadingHistoryTask after a successful load. Lists AccountDataCache.readingHistory
		 * as it stands then.
		 */
		final void showHistory()
		{
			CheckedOutListAdapter adapter = new CheckedOutListAdapter(getActivity(), R.layout.account_reading_history_row, AccountDataCache.readingHistory);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
			View v = inflater.inflate(R.layout.list_content_with_background, container, false);
			listView = (ListView) v.findViewById(android.R.id.list);
	        TextView tv = (TextView) v.findViewById(R.id.empty_message);
	        tv.setText("Your account has no reading history at this time.");
	        // The empty message shows whenever the list has no adapter or an empty one, so it is
	        // also visible while loading. Each view creation starts a new task.
	        listView.setEmptyView(tv);
	        
	        //Fetch the history
			new ReadingHistoryTask(this).execute(new CurrentItemsRequest(KeyManager.getAppKeys()));
				
			return v;
		}
		 
		@Override 
	    public void onCreate(Bundle savedInstanceState) 
	    { 
			super.onCreate( savedInstanceState); 
			EventTracker.trackStringId(getActivity(), R.string.view_account_history); 
	    }
}
