/*
 * Shows the patron's checked-out items in a list. onAttach keeps the activity for the adapter.
 * onCreate makes sure account data is loaded. onCreateView builds the list with an empty-state
 * message and starts an ItemsOutTask. That task shows a progress dialog, loads in the background
 * and calls showItemsOut back on success, which lists AccountDataCache.itemsOut.
 */
package com.galnelio.oppl.booklistui;

import android.app.Activity;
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
import com.galnelio.oppl.adapter.RenewListAdapter;
import com.galnelio.oppl.circulation.ItemsOutRequest;
import com.galnelio.oppl.keys.KeyManager;

public class ItemsOutFragment extends Fragment
{
		private ListView listView;
		/**
		 * Opened by ItemsOutTask.onPreExecute and dismissed in its handleResult, so it is null
		 * until the task starts.
		 */
		ProgressDialog progressDialog;
		/**
		 * Used for the adapter. ItemsOutTask's dialogs use getActivity() instead.
		 */
		private Activity activity;
		
		/**
		 * Called by ItemsOutTask after a successful load. Lists AccountDataCache.itemsOut as it
		 * stands then.
		 */
		final void showItemsOut()
		{
			RenewListAdapter adapter = new RenewListAdapter(activity, R.layout.account_items_out_row, AccountDataCache.itemsOut);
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
	        tv.setText("Your account has no items checked out at this time.");
	        // The empty message shows whenever the list has no adapter or an empty one, so it is
	        // also visible during loading. Each view creation starts a fresh ItemsOutTask.
	        listView.setEmptyView(tv);
	        
	        //Fetch the items out
			new ItemsOutTask(this).execute(new ItemsOutRequest(KeyManager.getAppKeys()));
				
			return v;
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Keeps the activity here because showItemsOut needs it for the adapter.
			this.activity = activity;
		}
		 
		@Override 
	    public void onCreate(Bundle savedInstanceState) 
	    { 
			super.onCreate( savedInstanceState); 
			EventTracker.trackStringId(getActivity(), R.string.view_account_items); 
			
			//be sure account data is loaded;
			AccountDataCache.loadAccount(getActivity());
	    }
}
