/*
 * Checks a barcode and PIN off the UI thread for a LoginFragment. onPreExecute opens the
 * fragment's progress dialog. doInBackground runs validateLogin on the first request. handleResult
 * enables the form again, refreshes the panels, dismisses the dialog and then reports failure or
 * success.
 */
package com.galnelio.oppl.booklistui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.AccountDataCache;
import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.LoginRequest;

public class LoginTask extends AsyncTask<LoginRequest, Void, Exception> {
		final LoginFragment fragment;
		
		protected LoginTask(LoginFragment fragment){
			super();
			this.fragment = fragment;
		}
		
		public Exception fetch(LoginRequest...requests){
			// validateLogin returns an Exception on failure and null on success.
			return requests[0].validateLogin();
		}
		
		public void handleResult(Exception e){		
			fragment.barcodeEdit.setEnabled(true);
			fragment.pinEdit.setEnabled(true);
			fragment.loginButton.setEnabled(true);
			// The panels are refreshed from AccountDataCache.validPatron before the result is
			// checked, and this happens on both outcomes.
			fragment.updateLoginState(fragment.rootView);
		   	fragment.progressDialog.dismiss();
	        if (e != null) {
	        	EventTracker.trackStringId(fragment.getActivity(), R.string.account_login_fail); 
	        	AlertHelper.showError(fragment.getActivity(), 
	            		"Unable to Log in", e);
	        }
	        else 
	        {
	        	EventTracker.trackStringId(fragment.getActivity(), R.string.account_login_success); 
	        	Toast toast = Toast.makeText(fragment.getActivity(), "Log in successful.", Toast.LENGTH_SHORT);
	        	toast.show();
	        	// On success the history is moved and, only if remember is ticked, the account is
	        	// saved. The details are shown after both steps.
	        	AccountDataCache.moveHistory(fragment.getActivity());

	        	if (fragment.rememberCheckbox.isChecked()) {
	        		AccountDataCache.saveAccount(fragment.getActivity());
	        	}
	        	
	        	//Display the login info now.
	        	fragment.showAccountInfo(fragment.rootView); 
	        }	
		}
		
		@Override
	    public Exception doInBackground(LoginRequest... params) { 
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
