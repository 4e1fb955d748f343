/*
 * Lets the patron log in with a barcode and PIN, and shows account details and a logout button
 * once logged in. updateLoginState switches between the two layouts based on
 * AccountDataCache.validPatron. The login button disables the inputs and starts a LoginTask, which
 * enables them again and refreshes the panels when it ends. Logout clears the session and the
 * stored account. The remember checkbox stores or clears the account as soon as it is toggled.
 */
package com.galnelio.oppl.booklistui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.AccountDataCache;
import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.LoginRequest;
import com.galnelio.oppl.keys.KeyManager;

public class LoginFragment extends Fragment implements View.OnClickListener
	{
		/**
		 * Kept so LoginTask can refresh the panels and the account details after a login attempt.
		 */
		View rootView;
		EditText barcodeEdit; 
		EditText pinEdit;
		Button loginButton; 
		private Button logoutButton;
		CheckBox rememberCheckbox;
		private LinearLayout loginLayout;
		private LinearLayout logoutLayout;
		/**
		 * Opened by LoginTask.onPreExecute and dismissed in its handleResult.
		 */
		ProgressDialog progressDialog;
		
		
		/**
		 * Needs the layouts found in onCreateView. When the patron is valid, it also fills the
		 * account details from v before switching panels.
		 */
		void updateLoginState(View v)
		{		
			if(AccountDataCache.validPatron) {	//Account has been authenticated, so display sign-out options
				showAccountInfo(v);	
				loginLayout.setVisibility(View.GONE);//Hide the login
				logoutLayout.setVisibility(View.VISIBLE);//Show the logout		
			}
			else { //No account is authed, so display the login form
				logoutLayout.setVisibility(View.GONE);//Hide the logout
				loginLayout.setVisibility(View.VISIBLE);//Show the login
			}
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
			rootView = inflater.inflate(R.layout.account_login, container, false);
			loginLayout = (LinearLayout)rootView.findViewById(R.id.login_layout);
			logoutLayout = (LinearLayout)rootView.findViewById(R.id.logout_layout);
			
		
			 barcodeEdit = (EditText)rootView.findViewById(R.id.barcode_edit_text);
			 pinEdit = (EditText)rootView.findViewById(R.id.pin_edit_text);
			 rememberCheckbox = (CheckBox)rootView.findViewById(R.id.remember_login_checkbox);
			 loginButton = (Button)rootView.findViewById(R.id.login_button);
			 logoutButton = (Button)rootView.findViewById(R.id.logout_button);
			 
			 // The checkbox starts from the cached remember setting, before its click listener is
			 // attached.
			 rememberCheckbox.setChecked(AccountDataCache.remember);
			 
			 	loginButton.setOnClickListener(this);
			 	logoutButton.setOnClickListener(this);
			 	rememberCheckbox.setOnClickListener(this);
			 	
			 	updateLoginState(rootView); //Get the on screen panels ready
			 	// Called whatever the login state, so the detail views are always filled from
			 	// whatever AccountDataCache holds.
			 	showAccountInfo(rootView);
			 	
			return rootView;				
		}
		
		protected void showAccountInfo(View v)
		{
			
			// Loads account data into AccountDataCache before the fields below are read from it.
			AccountDataCache.loadAccount(getActivity());
			
			//Show the account data	
			TextView barcodeText = (TextView)v.findViewById(R.id.barcode_text_view);
			barcodeText.setText("Barcode: " + AccountDataCache.barcode);				
			TextView assigned = (TextView)v.findViewById(R.id.assigned_branch_text_view);
			assigned.setText("Assigned branch: " + AccountDataCache.assignedBranchName);			
			TextView preferred = (TextView)v.findViewById(R.id.preferred_branch_text_view);
			// An empty preferred branch id means no preferred pickup branch is set, so the
			// assigned-branch message is shown instead.
			if (AccountDataCache.preferredBranchId.length() != 0)
				preferred.setText("Preferred pickup: " + AccountDataCache.preferredBranchName);
			else
				preferred.setText("Pickup at assigned branch.");
			TextView expiry = (TextView)v.findViewById(R.id.account_expiry_text_view);
			expiry.setText("Account Expiry: " + AccountDataCache.expirationDate);			
		}
		
		@Override 
	    public void onCreate(Bundle savedInstanceState) 
	    { 
			super.onCreate( savedInstanceState); 
			EventTracker.trackStringId(getActivity(), R.string.view_login); 
	    }
		
		@Override
		public void onClick(View v)
		{		
			Log.d("OWL ILIBRARY", v.getId() + " View clicked");

			switch(v.getId())
			{
			case R.id.login_button:	
				// The inputs stay disabled until LoginTask.handleResult enables them again, so no
				// second login can start while one is running.
				barcodeEdit.setEnabled(false);
				pinEdit.setEnabled(false);
				loginButton.setEnabled(false);
				
				//Let the server attempt to authorize the account
		        new LoginTask(this).execute(
		        	new LoginRequest(KeyManager.getAppKeys(), barcodeEdit.getText().toString(), pinEdit.getText().toString()));
		  
				break;
			case R.id.logout_button:
				EventTracker.trackStringId(getActivity(), R.string.account_logout); 
				// Both the session and the saved account are cleared, and the form is reset,
				// before the panels switch back to the login form.
				AccountDataCache.clearSession();
				AccountDataCache.clearAccount(getActivity());
				rememberCheckbox.setChecked(false);
				barcodeEdit.setText("");
				pinEdit.setText("");
				updateLoginState(rootView);

				break;
			case R.id.remember_login_checkbox: 
				// At click time the checkbox already holds its new state. Checked stores the
				// account and unchecked clears it, immediately and without a login.
				if(((CheckBox)v).isChecked())
					AccountDataCache.rememberAccount(getActivity());
				else AccountDataCache.clearAccount(getActivity());
				break;
			default:
				break;
			}
		}
	}
