/*
 * Loads account fees off the UI thread for an AccountFeesFragment. onPreExecute opens the
 * fragment's progress dialog. doInBackground runs the first request's load. onPostExecute
 * dismisses the dialog and then either shows an error or has the fragment list the fees.
 */
package com.galnelio.oppl.booklistui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.AccountFeesRequest;

public class AccountFeesTask extends AsyncTask<AccountFeesRequest, Void, Exception> {
		final AccountFeesFragment fragment;
		
		protected AccountFeesTask(AccountFeesFragment fragment){
			super();
			this.fragment = fragment;
		}
		
		public Exception fetch(AccountFeesRequest...requests){
			// Only the first request is used. load reports failure by returning an Exception, and
			// handleResult treats null as success.
			return requests[0].load();
		}
		
		public void handleResult(Exception e){		
			
		   	fragment.progressDialog.dismiss();
	        if (e != null) {
	        	AlertHelper.showError(fragment.getActivity(), 
	            		"Account Fees", e);
	        }
	        else 
	        {
	        	fragment.showFees();
	        }	
		}
		
		@Override
	    public Exception doInBackground(AccountFeesRequest... params) { 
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
