/*
 * Places a hold on one bib through a two-step exchange. The first send is a POST with a
 * HoldRequestCreateData body. parseResponse then pulls the status, message and transaction fields
 * out of the XML reply with regexes. After a reply of status type 3, calling place again on the
 * same object switches createRequest and getUrlPath to a PUT on the returned request GUID, with a
 * state derived from the status value. Status types other than 2 and 3 come back as an exception
 * carrying the server's message.
 */
package com.galnelio.oppl.circulation;

import android.content.Context;
import android.text.TextUtils;

import com.galnelio.oppl.AccountDataCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class PlaceHoldRequest extends PolarisRequest {

	Context context;
	String bibId;
	String txnGroupQualifier;
	String txnQualifier;
	String requestGuid;
	/**
	 * Both status fields start at 0, so the first request is always the POST.
	 */
	int statusValue;
	int statusType;
	String message;

	public PlaceHoldRequest(PolarisCredentials credentials, Context context, String bibId) {
		super(credentials);
		this.context = context;
		this.bibId = bibId;
	}

	public Exception place() {
		if (!AccountDataCache.validPatron) {
			return new Exception("You must login to view your current items. Please login and try again.");
		} else if (TextUtils.isEmpty(bibId)) {
			return new Exception("Hold could not be placed. This item is not currently in the system.");
		}

		// Unlike the account requests here, this sends no PIN query.
		return this.execute();
	}

	@Override
	protected Exception parseResponse(String result) {
		try {
			Matcher m;
			
			// Without a StatusType tag the reply is rejected at once, and the other fields keep
			// their earlier values.
			m = Pattern.compile("<StatusType>(\\d+)</StatusType>").matcher(result);
			if (m.find()) {
				statusType = Integer.parseInt(m.group(1));
			} else {
				return new Exception("Unable to place hold. Unknown response from server.");
			}
			
			// The pattern is greedy, so when several Message tags sit on one line, the match runs
			// from the first opening tag to the last closing tag.
			m = Pattern.compile("<Message>(.+)</Message>").matcher(result);
			if (m.find()) {
				message = m.group(1);
			} else {
				message = "Unknown response from server.";
			}
			
			// When this tag is absent, statusValue keeps its previous value, which is 0 before any
			// reply.
			m = Pattern.compile("<StatusValue>(\\d+)</StatusValue>").matcher(result);
			if (m.find()) {
				statusValue = Integer.parseInt(m.group(1));
			}
			
			m = Pattern.compile("<RequestGUID>(.+)</RequestGUID>").matcher(result);
			if (m.find()) {
				requestGuid = m.group(1);
			}

			m = Pattern.compile("<TxnQualifier>(.+)</TxnQualifier>").matcher(result);
			if (m.find()) {
				txnQualifier = m.group(1);
			}

			m = Pattern.compile("<TxnGroupQualifier>(.+)</TxnGroupQualifier>").matcher(result);
			if (m.find()) {
				txnGroupQualifier = m.group(1);
			} else {
				// Also accepts the tag spelled TxnGroupQualifer.
				m = Pattern.compile("<TxnGroupQualifer>(.+)</TxnGroupQualifer>").matcher(result);
				if(m.find()) {
					txnGroupQualifier = m.group(1);
				}
				
			}
			
			// Status types 2 and 3 are not errors.
			switch (getStatusType()) {
				// For example, a StatusType of 1 returns an exception holding the extracted
				// message, or the fallback text when there was no Message tag.
				case 3:
				case 2:
					break;
				default:
					return new Exception(message);
			}

		} catch (Exception e) {
			return e;
		}


		return null;
	}

	public int getStatusType() {
		return statusType;
	}
	
	@Override
	protected HttpRequestBase createRequest(String url) {
		// The choice rests on the last parsed reply, so the PUT is picked only after a reply of
		// type 3 has been parsed.
		return getStatusType() == 3 
				? createPutRequest(url)
				: createPostRequest(url);
	}

	public String getMessage() {
		return message;
	}

	protected HttpRequestBase createPostRequest(String url) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("content-type", "text/xml");
		
		String patronId = AccountDataCache.patronId;
		// An empty preferred branch id is sent as pickup org 0.
		String preferredBranchId = AccountDataCache.preferredBranchId.length() == 0 ?  "0" : AccountDataCache.preferredBranchId;

		String activationDate = PolarisDates.getCurrentTimestamp();
		// This value feeds only RequestingOrgID; the body writes WorkstationID and UserID as a
		// literal 1.
		String workstationId = "1";
		 
		String itemBarcode = "<ItemBarcode/>";
		String volumeNumber = "<VolumeNumber/>";
		String patronNotes = "<PatronNotes/>";
		
		String requestingOrgId = workstationId;

		// The body is kept in the inherited result field and is also sent as the request entity.
		result = String.format("<HoldRequestCreateData><PatronID>%s</PatronID><BibID>%s</BibID>" //required
				+ "%s"  // ItemBarcode
				+ "%s"  // VolumeNumber
				+ "<Designation/>"
				+ "<PickupOrgID>%s</PickupOrgID>" // Required
				+ "%s"  // PatronNotes
				+ "<ActivationDate>%s</ActivationDate>" // Required
				+ "<Answer/>"
				+ "<RequestID/>"
				+ "<WorkstationID>1</WorkstationID>"
				+ "<UserID>1</UserID>"
				+ "<RequestingOrgID>%s</RequestingOrgID>"
				+ "<TargetGUID/></HoldRequestCreateData>" 
				, patronId 
				, bibId 
				, itemBarcode 
				, volumeNumber
				, preferredBranchId  
				, patronNotes 
				, activationDate 
				, requestingOrgId);

		StringEntity entity = new StringEntity(result, "UTF-8");
		entity.setContentType("text/xml");
		httpPost.setEntity(entity);
		
		return httpPost;
	}
	
	protected HttpRequestBase createPutRequest(String url) {
		HttpPut httpPut = new HttpPut(url);
		httpPut.addHeader("content-type", "text/xml");

		String requestingOrgId = "1";
		// The state is the status value minus 2. For example, StatusValue 5 gives State 3.
		int state = this.statusValue - 2;
		
		result = String.format("<HoldRequestReplyData><TxnGroupQualifier>%s</TxnGroupQualifier>" //required
				+ "<TxnQualifier>%s</TxnQualifier>"  // required
				+ "<RequestingOrgID>%s</RequestingOrgID>" 
				+ "<Answer>1</Answer>"
				+ "<State>%d</State>"
				+ "</HoldRequestReplyData>"
				, txnGroupQualifier 
				, txnQualifier 
				, requestingOrgId
				, state);

		StringEntity entity = new StringEntity(result, "UTF-8");
		entity.setContentType("text/xml");
		httpPut.setEntity(entity);
		
		return httpPut;
	}
	
	@Override
	protected String getUrlPath() {
		String url;
		// Type 3 replies are answered at the path of the GUID taken from that reply.
		if(getStatusType() == 3) {
			url = String.format("holdrequest/%s", requestGuid);
		} else {
			url = "holdrequest";
		}

		return url;
	}

}
