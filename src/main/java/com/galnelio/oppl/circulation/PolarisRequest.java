/*
 * Base class for signed GET requests to the library web service. A subclass supplies getUrlPath
 * and parseResponse. execute or executeWithQuery stores the query. executeRequest then builds the
 * base URL plus 1/ plus the path, creates the request, signs it, sends it and passes the body to
 * parseResponse. Failures come back as a returned Exception rather than a throw, and null means
 * success.
 */
package com.galnelio.oppl.circulation;

import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import com.galnelio.alerts.ErrorLogger;
import org.apache.commons.codec.binary.Base64;

public abstract class PolarisRequest
{
	private PolarisCredentials credentials;
	private String url;
	private String queryString;

	protected String result;

	protected PolarisRequest( PolarisCredentials polarisCredentials )
	{
		credentials = polarisCredentials;
	}

	private void signRequest( HttpRequestBase request, String urlPathRelation )
	{
		// executeRequest can be called without a query being set first, so null is treated as an
		// empty query.
		if ( queryString == null )
		{
			queryString = "";
		}

		// Computed once so the signed date and the sent header are the same text.
		String dateHeader = getHttpDate();
		
		String verb = request.getMethod();
		String accessPath = credentials.getApiPath();
		String apiPath = "1";

		// For a GET of patron/123 with query 1234 this joins GET, the API path, 1/patron/123, the
		// date header and 1234 with nothing between them.
		String signaturePath = String.format( "%s%s%s/%s%s%s",verb, accessPath, apiPath, urlPathRelation, dateHeader, queryString );

		try
		{
			// On any failure here the error is only logged and the request goes out without these
			// headers.
			Mac mac = Mac.getInstance( "HmacSHA1" );
			mac.init( new SecretKeySpec( credentials.getSecretKey().getBytes(), "HmacSHA1" ) );
			
			byte[] rawHmac = mac.doFinal( signaturePath.getBytes() );
			String signature = new String( Base64.encodeBase64( rawHmac ) );
			
			request.addHeader( "Polarisdate", dateHeader );
			
			String authHeader = String.format( "PWS %s:%s", credentials.getAccessId(), signature );
			
			request.addHeader( "Authorization", authHeader );
		}
		catch ( Exception ex )
		{
			ErrorLogger.logErrorIn( "PolarisAbstractRequest", "createAuthenticatedSignatureAndHeaders", ex );
		}
	}

	protected abstract Exception parseResponse(String result);

	protected HttpRequestBase createRequest( String url )
	{
		// Uses the url field, which executeRequest sets just before calling this.
		HttpRequestBase request = new HttpGet( this.url );
		request.addHeader( "content-type", "application/json" );
		return request;
	}

	protected Exception executeWithQuery( String query )
	{
		// A null query throws NullPointerException here.
		queryString = query.trim();
		return executeRequest();
	}

	protected abstract String getUrlPath();

	protected Exception execute()
	{
		return executeWithQuery("");
	}

	protected Exception executeRequest()
	{
		Exception ret;
		if ( credentials != null &&  credentials.isConfigured() )
		{
			String urlPathRelation = getUrlPath();

			String apiPath = "1";
			url = String.format( "%s%s/%s", credentials.getBaseUrl(), apiPath, urlPathRelation );

			HttpClient client = new DefaultHttpClient();
			ret = null;
			try
			{
				Log.d("OWL ILIBRARY", url);
				HttpRequestBase request = createRequest( url );
				signRequest( request, urlPathRelation );

				// Execute the request
				ret = parseResponse(client.execute( request, new BasicResponseHandler() ));
			}
			catch ( Exception ex )
			{
				ErrorLogger.logErrorIn( "PolarisAbstractRequest", "beginPolarisRequest", ex );
				// ClientProtocolException extends IOException, so it is tested first;
				// BasicResponseHandler throws a subclass of it for status codes of 300 and above.
				if ( ex instanceof ClientProtocolException )
				{
					ret = new Exception( "Problem retrieving library resource. Please try again later." );
				}
				else if ( ex instanceof IOException )
				{
					ret = new Exception( "Problem connecting to library resource. Make sure you have data enabled, or try again later." );
				}
				else
				{
					ret = ex;
				}
			}
		}
		else
		{
			ret = new Exception( "Initialization failed. Error code KG-02." );
		}

		return ret;
	}

    // Construct date properly for headers
    public String getHttpDate() {
        // English day and month names, as HTTP dates have them, whatever the device language.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Without this the time would be local while the text still says GMT.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date());
    }
}
