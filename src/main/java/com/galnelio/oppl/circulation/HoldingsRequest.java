/*
 * Fetches the holdings of one bib record, groups the rows by location name and stores the groups
 * on that bib. load sends the request, and getUrlPath uses the bib's control number. parseResponse
 * builds one HoldingsGroup for each distinct location name.
 */
package com.galnelio.oppl.circulation;

import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HoldingsRequest extends PolarisRequest {

	private SearchItem bib;

	public HoldingsRequest(PolarisCredentials credentials, SearchItem bib) {
		super(credentials);
		this.bib = bib;
	}
	
	public Exception load() {
		return executeRequest();
	}

	@Override
	protected Exception parseResponse(String papiResults) {
		try {
			JSONObject json = new JSONObject(papiResults);
			JSONArray holdingsResults = json.getJSONArray("BibHoldingsGetRows");

			int len = holdingsResults.length();

			// An empty row array is reported as an error, and the bib's groups are then left
			// unchanged.
			if (len <= 0) {
				return new Exception("No holdings results were found.");
			}
			
			// Build a map of group lists.
			TreeMap<String, HoldingsGroup> groupMap = new TreeMap<String, HoldingsGroup>();
			
			// The TreeMap keeps groups sorted by location name, so the final list is alphabetical
			// by name rather than in the server's order.
			for (int i = 0; i < len; i++) {
				HoldingsRecord holdings = new HoldingsRecord(holdingsResults.getJSONObject(i));

				String locationName = holdings.getLocationName();
				String locationId = holdings.getLocationId();
				
				HoldingsGroup group;
				// Groups are keyed by name, not id. Two ids that share a name fall into one group,
				// which keeps the id of the first row seen.
				if(!groupMap.containsKey(locationName)) {
					group = new HoldingsGroup(locationName, locationId);
					groupMap.put(locationName, group);
				} else {
					group = groupMap.get(locationName);
				}
				group.addHolding(holdings);
			}
			
			// Put the groups in a list and assign the group list to the bib.
			LinkedList<HoldingsGroup> groups = new LinkedList<HoldingsGroup>(groupMap.values());
			// The grouped list is handed to the bib through setHoldingsGroups.
			bib.setHoldingsGroups(new HoldingsGroupList(groups));
		} catch (Exception e) {
			// Any failure returns before setHoldingsGroups runs, so the bib keeps whatever groups
			// it had.
			return e;
		}

		return null;
	}

	@Override
	protected String getUrlPath() {
		return String.format("bib/%s/holdings", bib.getControlNumber());
	}
}
