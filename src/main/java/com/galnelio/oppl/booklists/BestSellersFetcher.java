/*
 * Downloads a JSON array of book entries from a URL with a blocking HTTP GET and builds a ListBook
 * from seven string fields of each element. It then stores the books in BookDataCache under that
 * URL with the given list name. It returns null on success or when the URL is already cached, and
 * otherwise returns the failure, with protocol and connection errors replaced by messages meant
 * for the user.
 */
package com.galnelio.oppl.booklists;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import com.galnelio.alerts.ErrorLogger;

public class BestSellersFetcher {
	public static Exception fetchBookList(String resource, String listName) {
		Exception result = null;
		// A URL that is already cached skips the network and counts as success.
		if (BookDataCache.hasList(resource)) return null;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet getMethod = new HttpGet(resource);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String response = client.execute(getMethod, responseHandler);

			ArrayList<ListBook> books = new ArrayList<ListBook>();
			JSONObject obj;
			JSONArray array = new JSONArray(response);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				obj = array.getJSONObject(i);
				// getString throws if any of the seven keys is missing, so one malformed element
				// fails the whole list and nothing is cached.
				ListBook book = new ListBook(obj.getString("upc"), obj.getString("title"), obj.getString("author"),
						obj.getString("isbn"), obj.getString("alt_isbns"), obj.getString("book_cover_url"),
						obj.getString("bib"));
				books.add(book);
			}
			/* add the fetched items to the list cache */
			BookDataCache.putList(resource, listName, books);
		} catch (Exception e) {
			result = e;
			ErrorLogger.logErrorIn("BestSellersGet", "Get", e);
			// ClientProtocolException is a subclass of IOException, so it must be tested first to
			// get its own message.
			if (e instanceof ClientProtocolException) {
				result = new Exception("Problem retrieving list resource. Please try again later.");
			} else if (e instanceof IOException) {
				result = new Exception("Problem connecting to list resource. Make sure you have data enabled, or try again later.");
			}
		} finally {
			// Runs whether parsing succeeded or failed, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
}
