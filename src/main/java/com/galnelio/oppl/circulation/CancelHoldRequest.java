/*
 * Cancels one hold with a PUT to the patron's hold path, built from the cached barcode and the
 * given request id. cancel refuses to send when no patron is logged in or the id is empty, and the
 * PIN goes as the query.
 */
package com.galnelio.oppl.circulation;

import android.content.Context;
import android.text.TextUtils;

import com.galnelio.oppl.AccountDataCache;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

public class CancelHoldRequest extends PolarisRequest {

	Context context;
	String requestId;

	public CancelHoldRequest(PolarisCredentials credentials, Context context, String requestId) {
		super(credentials);
		this.context = context;
		this.requestId = requestId;
	}

	public Exception cancel() {
		if (!AccountDataCache.validPatron) {
			return new Exception("You must login to view your current items. Please login and try again.");
		} else if (TextUtils.isEmpty(requestId)) {
			return new Exception("Hold could not be cancelled. This item is not currently in the system.");
		}

		return this.executeWithQuery(AccountDataCache.pin);
	}

	@Override
	protected Exception parseResponse(String result) {
		// No reply body is ever treated as an error here, so the server's answer is not read.
		return null;
	}

	@Override
	protected HttpRequestBase createRequest(String url) {
		HttpPut request = new HttpPut(url);
		request.addHeader("content-type", "text/xml;charset=UTF-8");

		return request;
	}

	@Override
	protected String getUrlPath() {
		// The workstation and user ids are fixed at 1 in the query string.
		return String.format("patron/%s/holdrequests/%s/cancelled?wsid=%s&userid=%s"
				, AccountDataCache.barcode
				, requestId
				, "1"
				, "1");
	}

}
