/*
 * Fetches the logged-in patron's outstanding account rows and rebuilds the shared fee list from
 * them. load checks the login flag and sends the request with the PIN as its query. getUrlPath
 * takes the path from the cached barcode, and parseResponse turns each row into an AccountFee.
 */
package com.galnelio.oppl.circulation;

import java.util.LinkedList;

import com.galnelio.oppl.AccountDataCache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the patron's outstanding fees into AccountDataCache.fees.
 */
public class AccountFeesRequest extends PolarisRequest {

	public AccountFeesRequest(PolarisCredentials credentials) {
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
			// The list is replaced before the reply is read, so a parse failure leaves an empty or
			// partly filled list, not the previous fees.
			AccountDataCache.fees = new LinkedList<AccountFee>();

			JSONObject json = new JSONObject(result);
			JSONArray data = json.getJSONArray("PatronAccountGetRows");
			int len = data.length();
			for (int i = 0; i < len; i++) {
				AccountFee fee = new AccountFee((JSONObject) data.get(i));
				AccountDataCache.fees.add(fee);
			}

		} catch (Exception e) {
			return e;
		}


		return null;
	}

	@Override
	protected String getUrlPath() {
		return String.format("patron/%s/account/outstanding", AccountDataCache.barcode);
	}
}
