/*
 * Renews one checked-out item with a PUT carrying a fixed renew body to the item's path under the
 * cached barcode. parseResponse reads the reply with regexes. A DueDate updates the item at
 * itemIndex in the shared items-out list, and error codes or descriptions become an exception.
 * itemIndex must still point at the same item, so it relies on the list order left by
 * ItemsOutRequest.
 */
package com.galnelio.oppl.circulation;

import android.content.Context;
import android.text.TextUtils;

import com.galnelio.oppl.AccountDataCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class RenewItemRequest extends PolarisRequest {

	Context context;
	String itemId;
	/**
	 * This is the item's position in AccountDataCache.itemsOut, and it is never checked against
	 * itemId.
	 */
	int itemIndex;

	public RenewItemRequest(PolarisCredentials credentials, Context context, String itemId, int itemIndex) {
		super(credentials);
		this.context = context;
		this.itemId = itemId;
		this.itemIndex = itemIndex;
	}

	public Exception renew() {
		if (!AccountDataCache.validPatron) {
			return new Exception("You must login to renew items. Please login and try again.");
		} else if (TextUtils.isEmpty(itemId)) {
			return new Exception("Item could not be renewed. This item is not currently in the system.");
		}

		return this.executeWithQuery(AccountDataCache.pin);
	}

	@Override
	protected Exception parseResponse(String result) {
		try {
			String errorMessage = "";
			
			// With no DueDate the reply counts as failed, unless a later tag supplies its own
			// message.
			Matcher m = Pattern.compile("<DueDate>(.+)</DueDate>").matcher(result);
			if (m.find()) {
				String dueDate = m.group(1);
				if(!TextUtils.isEmpty(dueDate)) {
					// An index outside the list throws here, and the catch returns that as the
					// failure.
					AccountDataCache.itemsOut.get(itemIndex).setDueDate(dueDate);
				}
				errorMessage = "";
			} else {
				errorMessage = "Unable to renew. Unknown error.";
			}
			
			// A nonzero code overrides success even after the cached due date was already written.
			// For example, code 3 gives "Unknown error. code(3)".
			m = Pattern.compile("<PAPIErrorCode>(\\d+)</PAPIErrorCode>").matcher(result);
			if (m.find()) {
				String errorCode = m.group(1);
				if(!errorCode.equals("0")) {
					errorMessage = String.format("Unknown error. code(%s)", errorCode);
				}
			}
			
			// When present, ErrorDesc replaces any earlier message. A description of only spaces
			// trims to empty and so counts as success.
			m = Pattern.compile("<ErrorDesc>(.+)</ErrorDesc>").matcher(result);
			if (m.find()) {
				errorMessage = m.group(1).trim();
			}
			
			// An empty message means success, which is returned as null.
			if(!TextUtils.isEmpty(errorMessage)) {
				return new Exception(errorMessage);
			}

		} catch (Exception e) {
			return e;
		}


		return null;
	}

	@Override
	protected HttpRequestBase createRequest(String url) {
		HttpPut httpPut = new HttpPut(url);
		httpPut.addHeader("content-type", "text/xml;charset=UTF-8");

		// The branch, user and workstation ids are fixed at 1.
		String workstationId = "1";
		String userId = "1";
		String logonBranchId = "1";

		// Every renewal body sets IgnoreOverrideErrors to true.
		result = String.format("<ItemsOutActionData><Action>renew</Action>" 			//required
				+ "<LogonBranchID>%s</LogonBranchID>" //required
				+ "<LogonUserID>%s</LogonUserID>" 	//required
				+ "<LogonWorkstationID>%s</LogonWorkstationID>"
				+ "<RenewData><IgnoreOverrideErrors>true</IgnoreOverrideErrors></RenewData></ItemsOutActionData>" , logonBranchId , userId , workstationId);

		StringEntity entity = new StringEntity(result, "UTF-8");
		entity.setContentType("text/xml");
		httpPut.setEntity(entity);

		return httpPut;
	}

	@Override
	protected String getUrlPath() {
		return String.format("patron/%s/itemsout/%s", AccountDataCache.barcode, itemId);
	}    
}
