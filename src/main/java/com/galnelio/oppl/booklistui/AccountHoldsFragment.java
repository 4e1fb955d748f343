/*
 * Shows the patron's hold requests in a list. onAttach keeps the activity for the adapter and for
 * the task's dialogs. onCreate makes sure account data is loaded. onCreateView builds the list
 * with an empty-state message and starts an AccountHoldsTask, which shows a progress dialog, loads
 * in the background and calls showHolds back on success.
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
import com.galnelio.oppl.adapter.HoldListAdapter;
import com.galnelio.oppl.circulation.HoldRequestsRequest;
import com.galnelio.oppl.keys.KeyManager;

public class AccountHoldsFragment extends Fragment
{
		private ListView listView;
		/**
		 * Opened by AccountHoldsTask.onPreExecute and dismissed in its handleResult.
		 */
		ProgressDialog progressDialog;
		/**
		 * Set in onAttach. It is used both by showHolds and by AccountHoldsTask as the context for
		 * the progress and error dialogs.
		 */
		Activity activity;
		
		/**
		 * Called by AccountHoldsTask after a successful load. Lists
		 * AccountDataCache.holdRequests as it stands then.
		 */
		final void showHolds()
		{
			HoldListAdapter adapter = new HoldListAdapter(activity, R.layout.account_holds_row, AccountDataCache.holdRequests);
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
	        tv.setText("Your account has no requests at this time.");
	        // The empty message also shows while loading, because the list has no adapter until
	        // showHolds runs. Each view creation starts a new task.
	        listView.setEmptyView(tv);
	        
	        //Fetch the holds
			new AccountHoldsTask(this).execute(new HoldRequestsRequest(KeyManager.getAppKeys()));
				
			return v;
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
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
