/*
 * Loads the logged-in patron's reading history into AccountDataCache in two requests.
 * loadCurrentItems sends a first request for page -1 with five rows, and parseResponse passes that
 * reply to parseErrorCode. parseErrorCode derives a row count and page from its PAPIErrorCode,
 * clears currentItems and issues a second request on the same object. That second reply goes to
 * parseReadingHistory, which replaces AccountDataCache.readingHistory. getUrlPath and
 * parseResponse read rowsPerPage, page and currentItems, so these are set before every
 * executeWithQuery.
 */
package com.galnelio.oppl.circulation;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galnelio.oppl.AccountDataCache;

public class CurrentItemsRequest extends PolarisRequest
{
	private int rowsPerPage;
	private int page;
	private boolean currentItems;

	public CurrentItemsRequest( PolarisCredentials polarisCredentials )
    {
		super( polarisCredentials );
	}

	private Exception parseErrorCode( String result )
	{
		Exception exception = null;

		try
		{
			rowsPerPage = 0;
			JSONObject obj = new JSONObject( result );
            int papi = obj.getInt("PAPIErrorCode");
            
            rowsPerPage = papi;
			page = 1;
			// For example, 120 gives 70 rows on page 2, and 30 gives 100 rows on page 1.
			if ( rowsPerPage >= 100 )
			{
                rowsPerPage -= 50;
                page = 2;
            } 
			else
			{
                rowsPerPage = 100;
            }

			currentItems = false;
			exception = executeWithQuery(AccountDataCache.pin);
		}
        catch (Exception parseException) {
            exception = parseException;
        }

		return exception;
	}
	
	private Exception parseReadingHistory( String result )
	{
		Exception exception = null;

		try
		{
			List<ReadingHistoryItem> readingList = new LinkedList<ReadingHistoryItem>();
			// Placed in the cache before parsing, so a parse failure leaves the cache holding the
			// rows read so far.
			AccountDataCache.readingHistory = readingList;
			
			JSONObject obj = new JSONObject( result );
			JSONArray readingRows = obj.getJSONArray( "PatronReadingHistoryGetRows" );
			int length = readingRows.length();
			for ( int i = 0; i < length; ++i )
			{
				JSONObject row = (JSONObject) readingRows.get( i );
				readingList.add( new ReadingHistoryItem( row ) );
			}

			// Move most recent item to the top of the list
			Collections.reverse( readingList );
		}
        catch (Exception parseException) {
            exception = parseException;
        }

		return exception;
	}

	public Exception loadCurrentItems()
	{
		Exception error;
		if ( AccountDataCache.validPatron )
		{
			rowsPerPage = 5;
			page = -1;
			currentItems = true;
			error = executeWithQuery(AccountDataCache.pin);
		}
        else
		{
			error = new Exception( "You must login to view your current items. Please login and try again." );
		}

		return error;
	}

	@Override
	protected Exception parseResponse(String result)
	{
		return currentItems ? parseErrorCode(result) : parseReadingHistory(result);
	}

	@Override
	protected String getUrlPath()
	{
		// With barcode 123, 5 rows and page -1 this gives
		// patron/123/readinghistory?rowsperpage=5&Page=-1; the PIN passed as the query goes only
		// into the signature, not the URL.
		return String.format( "patron/%s/readinghistory?rowsperpage=%s&Page=%s", AccountDataCache.barcode, rowsPerPage, page );
	}
}
