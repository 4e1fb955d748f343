/*
 * Loads the patron's checked-out items when logged in, using the PIN as the query and the cached
 * barcode in the path, and rebuilds the shared list from the reply rows.
 */
package com.galnelio.oppl.circulation;

import java.util.ArrayList;

import com.galnelio.oppl.AccountDataCache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads checked-out items into AccountDataCache.itemsOut. RenewItemRequest indexes into this
 * list by position.
 */
public class ItemsOutRequest extends PolarisRequest {

	public ItemsOutRequest(PolarisCredentials credentials) {
		super(credentials);
	}

	public Exception load() {
		if (!AccountDataCache.validPatron) {
			return new Exception("You must login to view your current items. Please login and try again.");
		}

		return this.executeWithQuery(AccountDataCache.pin);
	}

	@Override
	protected Exception parseResponse(String result) {
		try {
			// The list is replaced before parsing, so a failed parse leaves it empty or partial.
			// An index taken from an earlier load may then point at another item or past the end.
			AccountDataCache.itemsOut = new ArrayList<CheckedOutItem>();

			JSONObject json = new JSONObject(result);
			JSONArray data = json.getJSONArray("PatronItemsOutGetRows");
			int len = data.length();
			for (int i = 0; i < len; i++) {
				AccountDataCache.itemsOut.add(new CheckedOutItem((JSONObject) data.get(i)));
			}

		} catch (Exception e) {
			return e;
		}


		return null;
	}

	@Override
	protected String getUrlPath() {
		return String.format("patron/%s/itemsout/all", AccountDataCache.barcode);
	}

}
