/*
 * Loads the patron's holds when logged in, with the PIN as the query and the path taken from the
 * cached barcode.
 */
package com.galnelio.oppl.circulation;

import java.util.LinkedList;

import com.galnelio.oppl.AccountDataCache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the patron's holds into AccountDataCache.holdRequests, leaving out cancelled ones.
 */
public class HoldRequestsRequest extends PolarisRequest {

	public HoldRequestsRequest(PolarisCredentials credentials) {
		super(credentials);
	}

	public Exception load() {
		if (!AccountDataCache.validPatron) {
			return new Exception("You must login to view your hold requests. Please login and try again.");
		}

		return this.executeWithQuery(AccountDataCache.pin);
	}

	@Override
	protected Exception parseResponse(String result) {
		try {
			// The shared list is replaced first. If a row fails to parse, the caller gets the
			// exception and a list holding only the rows read before it.
			AccountDataCache.holdRequests = new LinkedList<HoldRequest>();

			JSONObject json = new JSONObject(result);
			JSONArray data = json.getJSONArray("PatronHoldRequestsGetRows");
			int len = data.length();
			for (int i = 0; i < len; i++) {
				// The status is read from the raw row before a HoldRequest is built, and matching
				// ignores case, so "Cancelled" and "CANCELLED" rows are both skipped.
				if(!((JSONObject)data.get(i)).getString("StatusDescription").equalsIgnoreCase("cancelled"))
					AccountDataCache.holdRequests.add(new HoldRequest((JSONObject) data.get(i)));
			}

		} catch (Exception e) {
			return e;
		}


		return null;
	}

	@Override
	protected String getUrlPath() {
		return String.format("patron/%s/holdrequests/all", AccountDataCache.barcode);
	}
}
