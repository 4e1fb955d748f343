/*
 * Holds one bibliographic search result filled by parseBibData, along with its holdings, reviews
 * and a cover thumbnail. setAdapter stores the list adapter and starts a ThumbnailLoader, which
 * runs loadThumbnail on a background thread and then notifies the adapter. thumbnailEnabled gates
 * this flow. It is cleared after the first download attempt or when no lookup key exists, and
 * after that setAdapter neither stores the adapter nor starts a loader.
 */
package com.galnelio.oppl.circulation;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.galnelio.alerts.ErrorLogger;
import com.galnelio.oppl.OwlApp;
import com.galnelio.oppl.R;
import com.galnelio.oppl.Reviews.ReviewFetcher;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchItem
{
	/**
	 * Shared by every item; the unmodifiable wrapper makes put throw
	 * UnsupportedOperationException.
	 */
	public static final Map<String, String> materialTypes = Collections.unmodifiableMap( new MaterialTypeMap() );

	/**
	 * Read once when the class loads; its placeholders are filled with the ISBN, UPC and OCLC keys
	 * in that order.
	 */
	private static final String thumbnailUrlTemplate = OwlApp.getStringById( R.string.thumbnail_get_url );

	private String controlNumber;
	private String title;
	private String author;
	private String publisher;
	private String publicationDate;
	private String isbn;
	private String description;
	private String primaryTypeOfMaterial;
	private String callNumber;
	private String summary;
	private String oclc;
	private String upc;

	private Drawable thumbnail;
	/**
	 * Package-visible so ThumbnailLoader can notify it.
	 */
	BaseAdapter adapter;
	private HoldingsGroupList holdingsGroups;
	private ReviewFetcher reviews;
	private Boolean thumbnailEnabled = true;

	private String trimToKey( String value )
	{
		String key;
		if ( value == null )
		{
			key = "";
		}
		else
		{
			// Keeps the text before the first space, colon or parenthesis, so 12345 (pbk.) : 9.99
			// gives 12345; null or empty input gives an empty key.
			key = value.trim().split( "[ :(]", 2 )[ 0 ];
		}

		return key;
	}

	private String buildThumbnailUrl( String isbn, String upc, String oclc )
	{
		String url;
		isbn = trimToKey( isbn );
		upc = trimToKey( upc );
		oclc = trimToKey( oclc );
		// Any one key is enough; with none, the empty URL makes loadThumbnail give up for good.
		if ( !isbn.isEmpty() || !upc.isEmpty() || !oclc.isEmpty() )
		{
			url = String.format( thumbnailUrlTemplate, isbn, upc, oclc );
		}
		else
		{
			url = "";
		}

		return url;
	}

	final void loadThumbnail()
	{
		// Skips when a thumbnail already exists or a try has already run.
		if ( thumbnailEnabled && thumbnail == null )
		{
			String url = buildThumbnailUrl( isbn, upc, oclc );
			if ( TextUtils.isEmpty( url ) )
			{
				thumbnailEnabled = false;
			}
			else
			{
				HttpClient httpclient = new DefaultHttpClient();
				try
				{
					HttpGet httpget = new HttpGet( url );
					HttpResponse response = httpclient.execute( httpget );
					thumbnail = Drawable.createFromStream( response.getEntity().getContent(), "src" );
				}
                catch (OutOfMemoryError errorError) {
						// Catching OutOfMemoryError keeps a large image from ending the background
						// task; the error is logged with the URL.
						ErrorLogger.logErrorDetail("SearchItem", "downloadThumbnail", url, errorError);
				}
                catch (ConnectTimeoutException timeOutException) {
					// Timeouts are silently ignored
				}
				catch ( MalformedURLException e )
				{
					ErrorLogger.logErrorDetail( "SearchItem", "downloadThumbnail", url, e );
				}
				catch ( IOException e )
				{
					ErrorLogger.logErrorDetail( "SearchItem", "downloadThumbnail", url, e );
				}
				finally
				{
					// Cleared even on success or on an uncaught exception, so later setAdapter
					// calls start no new loader. Shutting the client down closes its connection.
					thumbnailEnabled = false;
					httpclient.getConnectionManager().shutdown();
				}
			}
		}
	}

	public String getThumbnailUrl()
	{
		return buildThumbnailUrl( isbn, upc, oclc );
	}

	public void setAdapter( BaseAdapter adapter )
	{
		if ( thumbnailEnabled )
		{
			this.adapter = adapter;

			// Downloads the thumbnail in the background
			new ThumbnailLoader( this ).execute( new Void[0] );
		}
	}

	public void setReviews( ReviewFetcher reviewFetcher )
	{
		reviews = reviewFetcher;
	}

	public void setHoldingsGroups( HoldingsGroupList holdingsGroups )
	{
		this.holdingsGroups = holdingsGroups;
	}

	public void parseBibData( JSONObject bibData )
	{
		try
		{
			// Keys are read in order, so a missing one leaves that field and every later field at
			// its prior value, null for a new item; the whole JSON is then logged.
			controlNumber = bibData.getString( "ControlNumber" );
			title = bibData.getString( "Title" );
			author = bibData.getString( "Author" );
			publisher = bibData.getString( "Publisher" );
			publicationDate = bibData.getString( "PublicationDate" );
			isbn = bibData.getString( "ISBN" );
			description = bibData.getString( "Description" );
			primaryTypeOfMaterial = bibData.getString( "PrimaryTypeOfMaterial" );
			callNumber = bibData.getString( "CallNumber" );
			summary = bibData.getString( "Summary" );
			oclc = bibData.getString( "OCLC" );
			upc = bibData.getString( "UPC" );
		}
        catch (JSONException jsonException) {
            String data = bibData.toString();
			ErrorLogger.logErrorDetail("SearchItem", "AddBibSearchResultData", data, jsonException);
        }
	}

	public String getControlNumber()
	{
		return controlNumber;
	}

	public String getTitle()
	{
		return title;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getPublisher()
	{
		return publisher;
	}

	public String getPublicationDate()
	{
		return publicationDate;
	}

	public String getIsbn()
	{
		return isbn;
	}

	public String getIsbnKey()
	{
		// Same trimmed key that goes into the thumbnail URL.
		return trimToKey( isbn );
	}

	public String getDescription()
	{
		return description;
	}

	public String getMaterialType()
	{
		// Null when the code is unset or has no entry in materialTypes.
		return materialTypes.get( primaryTypeOfMaterial );
	}

	public String getCallNumber()
	{
		return callNumber;
	}

	public String getSummary()
	{
		return summary;
	}

	public Drawable getThumbnail()
	{
		return thumbnail;
	}

	public HoldingsGroupList getHoldingsGroups()
	{
		return holdingsGroups;
	}

	public ReviewFetcher getReviews()
	{
		return reviews;
	}
}
