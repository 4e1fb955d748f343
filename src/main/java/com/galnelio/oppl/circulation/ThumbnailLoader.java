/*
 * Runs SearchItem.loadThumbnail on a background thread through AsyncTask. Then, on the main
 * thread, it tells the item's adapter that its data changed so the list redraws. doInBackground
 * returns true once loadThumbnail returns.
 */
package com.galnelio.oppl.circulation;

import android.os.AsyncTask;

public class ThumbnailLoader extends AsyncTask<Void, Void, Boolean>
{
    final SearchItem searchItem;

	protected ThumbnailLoader( SearchItem item )
	{
		super();
		searchItem = item;
	}

	public Boolean downloadInBackground( Void... params )
	{
		searchItem.loadThumbnail();
		return true;
	}

	public void notifyAdapter( Boolean downloaded )
	{
		// After thumbnail is loaded, update adapter associated with results
		if ( searchItem.adapter != null )
		{
			searchItem.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public Boolean doInBackground( Void... params )
	{
		return downloadInBackground( params );
	}

	@Override
	public void onPostExecute( Boolean result )
	{
		notifyAdapter( result );
	}
}
