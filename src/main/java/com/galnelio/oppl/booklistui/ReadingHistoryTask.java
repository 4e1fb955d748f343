/*
 * Loads reading history off the UI thread for a ReadingHistoryFragment. onPreExecute opens the
 * fragment's progress dialog. doInBackground runs loadCurrentItems on the first request.
 * onPostExecute dismisses the dialog and then shows either an error or the history list.
 */
package com.galnelio.oppl.booklistui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.CurrentItemsRequest;

public class ReadingHistoryTask extends AsyncTask<CurrentItemsRequest, Void, Exception> {
		final ReadingHistoryFragment fragment;
		
		protected ReadingHistoryTask(ReadingHistoryFragment fragment){
			super();
			this.fragment = fragment;
		}
		
		public Exception fetch(CurrentItemsRequest...requests){
			// Only the first request is used. loadCurrentItems returns an Exception on failure and
			// null on success.
			return requests[0].loadCurrentItems();
		}
		
		public void handleResult(Exception e){		
			
		   	fragment.progressDialog.dismiss();
	        if (e != null) {
	        	AlertHelper.showError(fragment.getActivity(), 
	            		"Account Reading History", e);
	        }
	        else 
	        {
	        	fragment.showHistory();
	        }	
		}
		
		@Override
	    public Exception doInBackground(CurrentItemsRequest... params) { 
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
