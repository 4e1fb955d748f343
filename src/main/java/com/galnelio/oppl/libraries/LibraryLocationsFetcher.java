/*
 * Downloads the library locations XML and replaces LibraryRegistry's list with the branches it
 * contains. A failed request sets the registry to an empty list and returns an exception whose
 * message points to the Refresh Libraries menu option. A parse failure logs the raw data and
 * returns a generic error. Returns null on success.
 */
package com.galnelio.oppl.libraries;

import com.galnelio.alerts.ErrorLogger;
import com.galnelio.oppl.OwlApp;
import com.galnelio.oppl.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class LibraryLocationsFetcher {

	/**
	 * Read once when the class is initialized, so OwlApp must be able to resolve resources before
	 * this class is first used.
	 */
	private static final String locationsUrl = OwlApp.getStringById(R.string.library_locations_url);

	public static Exception fetchLocations() {
		Exception error;
		HttpClient httpClient = new DefaultHttpClient();
		String data = null;
		try {
			HttpGet httpGet = new HttpGet(locationsUrl);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			data = httpClient.execute(httpGet, responseHandler);
		} catch (Exception ex) {
			error = ex;
			LibraryRegistry.libraries = new ArrayList<Branch>();
			ErrorLogger.logErrorIn("LibraryLocationsGet", "Get", error);
            // ClientProtocolException is a subclass of IOException, so it is tested first.
            // Exceptions of neither type are returned unchanged.
            if (error instanceof ClientProtocolException) {
                error = new Exception("Problem retrieving locations resource. " +
                        "Please try again later via menu option Refresh Libraries.");
            } else if (error instanceof IOException) {
                error = new Exception("Problem connecting to locations resource. " +
                        "Make sure you have data enabled, or try again later via " +
                        "menu option Refresh Libraries.");
            }
			return error;
		} finally {
			// Runs on both paths, after the response body has already been read into a string.
			httpClient.getConnectionManager().shutdown();
		}

		String xmlData = data;
		try {
			LibraryLocationsXmlParser parser = new LibraryLocationsXmlParser();
			// If parsing throws, this assignment never happens and the registry keeps whatever
			// list it held before.
			LibraryRegistry.libraries = parser.parse(xmlData);
			error = null;
		} catch (Exception ex) {
			ErrorLogger.logErrorDetail("LibraryLocationsXmlParser", "parse", xmlData, ex);
			error = new Exception("Unable to read Library locations.");
		}
		return error;
	}

}
