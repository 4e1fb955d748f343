/*
 * Opens HoldingsList for the tapped library group. It passes the hosting activity's list position
 * and list URL, plus the tapped row index as holdings_position, so the next screen can find the
 * same book again in BookDataCache.
 */
package com.galnelio.oppl.booklists;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HoldingClickListener implements AdapterView.OnItemClickListener {
	
	final HoldingsByLibrary activity;
	HoldingClickListener(HoldingsByLibrary activity) { this.activity = activity;}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    Intent myIntent = new Intent(activity, HoldingsList.class);
	    myIntent.putExtra("position", activity.position);
		myIntent.putExtra("holdings_position", position);
		myIntent.putExtra("list_url", activity.listUrl);          
	    activity.startActivity(myIntent);
	}
}
