/*
 * Fetches a NoveList Select XML list over HTTP, parses it into books and stores them in
 * BookDataCache under the request URL. Any failure is returned as an Exception with a user-facing
 * message instead of being thrown. A URL that is already cached returns at once without a request.
 * buildUrl fills the configured URL format with the profile, the password and the caller's
 * parameters.
 */
package com.galnelio.oppl.novelist;

import com.galnelio.alerts.ErrorLogger;
import com.galnelio.oppl.OwlApp;
import com.galnelio.oppl.R;
import com.galnelio.oppl.booklists.BookDataCache;
import com.galnelio.oppl.booklists.ListBook;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class NovelistSelect {
	/**
	 * These values are read from string resources once, when the class loads.
	 */
	private static final String urlFormat  = OwlApp.getStringById(R.string.novelist_get_url);
	private static final String profile    = OwlApp.getStringById(R.string.novelist_profile);
	private static final String password   = OwlApp.getStringById(R.string.novelist_password);

	public static Exception fetchList(String location, String title) {
		String xmlString;

		// Null means success, including this already-cached case.
		if (BookDataCache.hasList(location)) return null;

		HttpClient httpClient = new DefaultHttpClient(); 
		try {
			//Fetch the XML list.
			HttpGet getRequest = new HttpGet(location);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for
			// status codes of 300 and above. That lands in the first message below.
			xmlString = httpClient.execute(getRequest, responseHandler);
		}
		catch (IOException e ) {
			ErrorLogger.logErrorIn("NovelistSelect", "Get", e);
			if (e instanceof ClientProtocolException)
				return new Exception("Problem retrieving data from Novelist servers. Please try again later.");
			else if ( e instanceof IOException) 
				return new Exception("Problem connecting to Novelist servers. Make sure you have data enabled, or try again later.");
			else
				return e;
		}
		finally {
			// Runs on success and on failure, so the client's connections are released before
			// parsing starts.
			httpClient.getConnectionManager().shutdown();
		}

		List<ListBook> list;
		try {
			list = new NovelistXmlParser().parse(xmlString);
		} catch (Exception e) {
			// The raw XML is logged together with the error to help trace an unexpected response.
			ErrorLogger.logErrorDetail("NovelistSelectXMLParser", "parse", xmlString, e);
			return new Exception("Novelist returned an unexpected response.");
		}

		//cache the results.
		BookDataCache.putList(location, title, list);
		return null;
	}

	public static String buildUrl(String params) {
		// The format's placeholders receive profile, password and params, in that order.
		return String.format(urlFormat, profile, password, params); 
	}

}
