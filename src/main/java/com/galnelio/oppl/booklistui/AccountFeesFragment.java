/*
 * Shows the patron's account fees in a list. onCreate makes sure account data is loaded.
 * onCreateView builds the list with an empty-state message and starts an AccountFeesTask. That
 * task shows a progress dialog, loads the fees in the background and calls showFees back on
 * success.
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
import com.galnelio.oppl.adapter.FeeListAdapter;
import com.galnelio.oppl.circulation.AccountFeesRequest;
import com.galnelio.oppl.keys.KeyManager;

public class AccountFeesFragment extends Fragment
	{
		private ListView listView;
		/**
		 * Opened by AccountFeesTask.onPreExecute and dismissed in its handleResult. It is null
		 * until the task has started.
		 */
		ProgressDialog progressDialog;
		
		/**
		 * Called by AccountFeesTask after a successful load. Lists whatever
		 * AccountDataCache.fees holds at that moment.
		 */
		final void showFees()
		{
			FeeListAdapter adapter = new FeeListAdapter(getActivity(), R.layout.account_fees_row, AccountDataCache.fees);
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
	        tv.setText("Your account has no fees at this time.");
	        // The empty message shows whenever the list has no adapter or an empty one, so it is
	        // also visible while loading. A new task starts each time the view is created.
	        listView.setEmptyView(tv);
	        
	        //Fetch the fees
			new AccountFeesTask(this).execute(new AccountFeesRequest(KeyManager.getAppKeys()));
				
			return v;
		}
		 
		@Override 
	    public void onCreate(Bundle savedInstanceState) 
	    { 
			super.onCreate( savedInstanceState); 
			EventTracker.trackStringId(getActivity(), R.string.view_account); 
			
			//be sure account data is loaded;
			AccountDataCache.loadAccount(getActivity());
	    }
}
