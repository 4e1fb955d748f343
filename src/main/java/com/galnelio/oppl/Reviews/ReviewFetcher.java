/*
 * Downloads the Chilifresh reviews for one ISBN and keeps them, with the counts that
 * ChilifreshReviewsView reads. fetchReviews sends a GET to the configured URL. parseResponse takes
 * the total and suggest counts from response.item and builds one ReviewEntry for each element of
 * response.results.review. Both methods return null on success, or an Exception whose message is
 * written for the user. The list is created once per instance and appended to, so a second fetch
 * adds to the earlier entries.
 */
package com.galnelio.oppl.Reviews;

import com.galnelio.alerts.ErrorLogger;
import com.galnelio.oppl.OwlApp;
import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.SearchItem;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewFetcher {

	private static final String chilifreshGetUrl = OwlApp.getStringById(R.string.chilifresh_get_url);
	private static final String chilifreshAccount = OwlApp.getStringById(R.string.chilifresh_account);
	
	private LinkedList<ReviewEntry> reviews;
	private String isbn;
	private int totalReviewCount;
	private int suggestCount;
	private SearchItem item;
	
	public ReviewFetcher(String _isbn) {
		isbn = _isbn;
		reviews = new LinkedList<ReviewEntry>();
	}
	
	/**
	 * 
	 * @return null for success, or Exception if there were problems
	 */
	public Exception fetchReviews() {
		HttpClient httpClient = new DefaultHttpClient();
		// The first %s takes the configured account and the second takes the book's ISBN.
		String url = String.format(chilifreshGetUrl, chilifreshAccount, isbn);
		HttpGet method = new HttpGet(url);
		
		Exception exception;
		
		try {
			ResponseHandler<String> handler = new BasicResponseHandler();
			// BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for
			// status codes of 300 or higher. Such replies get the "try again later" message below.
			String response = httpClient.execute(method, handler);
			exception = parseResponse(response);
        } catch (ClientProtocolException e){
        	ErrorLogger.logErrorIn("ChilifreshReviews", "beginGetReviews", e);
        	exception = new Exception("Problem fetching reviews. Please try again later.");
		}catch (IOException e) {
			ErrorLogger.logErrorIn("ChilifreshReviews", "beginGetReviews", e);
        	exception = new Exception("Problem fetching reviews. Check that you have data enabled, or try again later.");
		} finally {
			// The connection manager is shut down on success and on both failure paths.
			httpClient.getConnectionManager().shutdown();
		}
		return exception;
	}
	
	/**
	 * 
	 * @return null if success, else a (hopefully) user friendly error explanation.
	 */
	protected Exception parseResponse(String response) {
		Exception exception = null;
		
		if (item != null)
			item.setReviews(this);
		 
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject topResponse = jsonObject.getJSONObject("response");
			JSONObject item = topResponse.getJSONObject("item");
			totalReviewCount = item.getInt("total_review_count");
			// A zero total counts as success. Results are not read and suggestCount keeps its
			// previous value, which is 0 for a new fetcher.
			if (totalReviewCount == 0)
			{
				return exception;
			}
			
			suggestCount = item.getInt("suggest_count");
			
			// A single review may come as an object instead of an array
			if (totalReviewCount == 1 && topResponse.getJSONObject("results").optJSONObject("review") != null) {
				reviews.add(new ReviewEntry(topResponse.getJSONObject("results").getJSONObject("review")));
			} else {
				// Otherwise results.review must be an array, or a JSONException gives the user
				// message below. The loop goes by the array's length, not by the total, so the
				// list size and totalReviewCount can differ.
				JSONArray reviewArray = topResponse.getJSONObject("results").getJSONArray("review");
				int arrayCount = reviewArray.length();

				for(int i = 0; i < arrayCount; i++) {
					reviews.add(new ReviewEntry(reviewArray.getJSONObject(i)));
				}
			}
		} catch(JSONException e) {
			// Entries and counts read before the failing key stay in place.
			ErrorLogger.logErrorDetail("ChilifreshReviews", "requestComplete", response, e);
			exception = new Exception("No reviews available. Chilifresh returned something unexpected.");
		}
		return exception;
	}
	
	
	/**
	 * This is the fetcher's own list, which ChilifreshReviewsView hands to its adapter.
	 */
	public LinkedList<ReviewEntry> getReviews() {
		return reviews;
	}

	public int getTotalReviewCount() {
		return totalReviewCount;
	}
	
	public int getSuggestCount() {
		return suggestCount;
	}
}
