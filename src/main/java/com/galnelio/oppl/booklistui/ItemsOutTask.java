/*
 * Loads checked-out items off the UI thread for an ItemsOutFragment. onPreExecute opens the
 * fragment's progress dialog. doInBackground runs the first request's load. onPostExecute
 * dismisses the dialog and then reports an error or lists the items.
 */
package com.galnelio.oppl.booklistui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.ItemsOutRequest;

public class ItemsOutTask extends AsyncTask<ItemsOutRequest, Void, Exception> {
		final ItemsOutFragment fragment;
		
		protected ItemsOutTask(ItemsOutFragment fragment){
			super();
			this.fragment = fragment;
		}
		
		public Exception fetch(ItemsOutRequest...requests){
			// Only the first request is used. load returns an Exception on failure and null on
			// success.
			return requests[0].load();
		}
		
		public void handleResult(Exception e){		
			
		   	fragment.progressDialog.dismiss();
	        if (e != null) {
	        	AlertHelper.showError(fragment.getActivity(), 
	            		"Account Items Out", e);
	        }
	        else 
	        {
	        	fragment.showItemsOut();
	        }	
		}
		
		@Override
	    public Exception doInBackground(ItemsOutRequest... params) { 
	       return fetch(params);
	    }

		@Override
	    public void onPostExecute(Exception e) {
	    	handleResult(e);
	    }

		@Override
	    public void onPreExecute(){   		
	    	fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), null, "Loading...", true);
	    }
	}
