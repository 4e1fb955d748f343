package com.galnelio.oppl.booklistui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.HoldRequestsRequest;

/**
 * Loads hold requests off the UI thread for an AccountHoldsFragment. onPreExecute opens a progress
 * dialog on the fragment's stored activity. doInBackground runs the first request's load.
 * onPostExecute dismisses the dialog and then shows either an error or the holds list.
 */
public class AccountHoldsTask extends AsyncTask<HoldRequestsRequest, Void, Exception> {
		final AccountHoldsFragment fragment;
		
		protected AccountHoldsTask(AccountHoldsFragment fragment){
			super();
			this.fragment = fragment;
		}
		
		public Exception fetch(HoldRequestsRequest...requests){
			// Only the first request is used. load returns an Exception on failure and null on
			// success, which is what handleResult checks.
			return requests[0].load();
		}
		
		public void handleResult(Exception e){		
			
		   	fragment.progressDialog.dismiss();
	        if (e != null) {
	        	AlertHelper.showError(fragment.activity, 
	            		"Account Holds", e);
	        }
	        else 
	        {
	        	fragment.showHolds();
	        }	
		}
		
		@Override
	    public Exception doInBackground(HoldRequestsRequest... params) { 
	       return fetch(params);
	    }

		@Override
	    public void onPostExecute(Exception e) {
	    	handleResult(e);
	    }

		@Override
	    public void onPreExecute(){   		
	    	fragment.progressDialog = ProgressDialog.show(fragment.activity, null, "Loading...", true);
	    }
	}
