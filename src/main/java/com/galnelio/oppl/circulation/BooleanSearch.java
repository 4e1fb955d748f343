package com.galnelio.oppl.circulation;

import android.content.Context;
import android.util.Log;

import com.galnelio.alerts.ErrorLogger;
import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.R;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a boolean search and returns up to 50 bibs per request. Fetched pages are cached in order,
 * so going back or forward over a page already seen needs no new request.
 */
public class BooleanSearch extends PolarisRequest {
	public static final Map<String, String> searchTypeCodes = Collections.unmodifiableMap(new SearchTypeMap());
	public static final Map<String, String> mediaCodes = Collections.unmodifiableMap(new MediaTypeMap());
	public static final Map<String, String> sortCodes = Collections.unmodifiableMap(new SortOrderMap());
	
	private final int pageSize = 50; 
	private String terms, searchType, material, sort;
	private List<SearchItem> results;
	private List<List<SearchItem>> pages;
	private int page = 0, totalRecords = -1;
	
	public BooleanSearch(PolarisCredentials credentials, String searchTerms, String searchType, String material, String sortTerm) {
		super(credentials);
		
		// The terms are trimmed here, so a null searchTerms throws.
		this.terms = searchTerms.trim();
		
		// Validate and convert search codes for API queries.
		this.searchType = searchTypeCodes.get(searchType);
		// An unknown label falls back to keyword search "KW". The exception is the raw code "CN",
		// matched ignoring case and stored as "CN". A null searchType throws here.
		if(this.searchType == null) {
			if(searchType.equalsIgnoreCase("CN"))
				this.searchType = "CN";
			else
				this.searchType = "KW";
		}

		// An unknown or null material means all media, "*".
		this.material = mediaCodes.get(material);
		if(this.material == null)
			this.material = "*";

		// An unknown or null sort label falls back to most popular, "MP".
		this.sort = sortCodes.get(sortTerm);
		if(this.sort == null)
			this.sort = "MP";
		
		this.pages = new LinkedList<List<SearchItem>>();
	}
	
	@Override
	protected Exception parseResponse(String papiResults) {
		try {
			// Parse the http response.
			results = new LinkedList<SearchItem>();
			JSONObject json = new JSONObject(papiResults);
			Log.d("OWL ILIBRARY", json.toString());
			
			// The total is read only from the first response and is then kept. isTotalKnown relies
			// on it no longer being -1.
			if(!this.isTotalKnown()) {
				totalRecords = json.getInt("TotalRecordsFound");
			}
			
			if(json.getJSONArray("BibSearchRows").getClass() == null) {
				return new Exception("No search results were found.");
			}
			
			JSONArray searchResults = json.getJSONArray("BibSearchRows");
			int len = searchResults.length();

			if (len <= 0) {
				return new Exception("No search results were found.");
			}
			
			// pages holds one list per page in fetch order, so page n is pages.get(n - 1).
			pages.add(results);

			for (int i = 0; i < len; i++) {
				JSONObject item = searchResults.getJSONObject(i);
				SearchItem searchItem = new SearchItem();
				searchItem.parseBibData(item);
				results.add(searchItem);
			}
		} catch (Exception e) {
			return e;
		}

		return null;
	}
	
	public List<SearchItem> getResults() {
		return results;
	}
	
	/**
	 * Sends an analytics event with the material, the lowercased terms, the search type and
	 * whether the keyboard was shown.
	 */
	public void showSearchOptions(Context context, boolean showKeyboard) {
		EventTracker.trackWithParams(context, R.string.search_execute, R.string.search_execute_material, material,
				R.string.search_execute_terms, terms.toLowerCase(), R.string.search_execute_type, searchType,
				R.string.search_execute_keyboard, context.getString(showKeyboard ? R.string.search_execute_keyboard_true : R.string.search_execute_keyboard_false));
	}
	
	public int getPage() {
		return page;
	}
	
	public boolean isTotalKnown() {
		return totalRecords != -1;
	}

	/**
	 * Before the first search, both nextPage and previousPage fetch page 1. After that a page is
	 * fetched only if it is not yet cached. With no next page nothing changes and null is
	 * returned.
	 */
	public Exception nextPage() {
		// If we don't know the total number of results, execute it again. Otherwise load the next page from the cache.
		if(!isTotalKnown()) {
			page = 1;
			return executeRequest();
		} else if(hasNextPage()) {
			page += 1;
			if(page > pages.size()) {
				// A failed fetch caches no page, so the page number goes back with it.
				Exception ex = executeRequest();
				if(ex != null) page -= 1;
				return ex;
			} else {
				results = pages.get(page - 1);
			}
		}
		return null;
	}

	public Exception previousPage() {
		// If we don't know the total number of results, execute it again. Otherwise load the previous page from the cache.
		if(!isTotalKnown()) {
			page = 1;
			return executeRequest();
		} else if(hasPreviousPage()) {
			page -= 1;
			results = pages.get(page - 1);
		}
		return null;
	}
	
	/**
	 * With pageSize 50 and totalRecords 120, page 2 ends at record 100, and 120 > 100, so page 3
	 * exists. Page 3 ends at 150, so it is the last. The cap of 10 pages stops at 500 records.
	 */
	public Boolean hasNextPage() {
		// Limit this to the first 10 pages.
		return page < 10 && totalRecords > page * pageSize;
	}
	
	public Boolean hasPreviousPage() {
		return page > 1;
	} 

	@Override
	protected String getUrlPath() {
		String url = "";
		try {
			String materialType = "TOM=" + material;
			// The terms are URL-encoded, and every other space becomes '+', including those around
			// AND. For example, title terms "red fox" with books give "TI=red+fox+AND+TOM=bks".
			String query = String.format("%s=%s AND %s", searchType, URLEncoder.encode(terms, "UTF-8"), materialType).replace(' ', '+'); //use + for space
			url = String.format("search/bibs/boolean?q=%s&bibsperpage=%d&page=%d&sort=%s", query, pageSize, page, sort);
		} catch (Exception e) {
			ErrorLogger.logErrorIn("BooleanSearch", "generateUrlAction", e);
		}
		
		return url;
	} 
}
