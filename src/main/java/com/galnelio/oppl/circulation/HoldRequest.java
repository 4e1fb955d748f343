/*
 * Holds one hold-request row read from JSON. The constructor decides, from the status text,
 * whether the hold may be cancelled. The pickup date is kept as the raw string and formatted again
 * on each call to getPickupByDate.
 */
package com.galnelio.oppl.circulation;

import org.json.JSONException;
import org.json.JSONObject;

public class HoldRequest {

	String holdRequestId;
	String statusDescription;
	String title;
	String pickupBranchName;
	String pickupByDate;
	String queuePosition;
	/**
	 * Set once in the constructor. The comparison ignores case, so "held" and "HELD" both give
	 * false, and any status text outside the listed six gives true.
	 */
	boolean cancellable;

	/**
	 * getString throws when a key is missing, so all six keys must be present for the row to load.
	 */
	public HoldRequest(JSONObject holdRequest) throws JSONException {
		this.holdRequestId = holdRequest.getString("HoldRequestID");
		this.statusDescription = holdRequest.getString("StatusDescription");
		this.title = holdRequest.getString("Title"); 
		this.pickupBranchName = holdRequest.getString("PickupBranchName");
		this.pickupByDate = holdRequest.getString("PickupByDate");
		this.queuePosition = holdRequest.getString("QueuePosition");
		
		// Holds in these states cannot be cancelled.
		this.cancellable = !(statusDescription.equalsIgnoreCase("Shipped")
				|| statusDescription.equalsIgnoreCase("In Transit")
				|| statusDescription.equalsIgnoreCase("Transferred")
				|| statusDescription.equalsIgnoreCase("Held")
				|| statusDescription.equalsIgnoreCase("Unclaimed")
				|| statusDescription.equalsIgnoreCase("Cancelled")
				);
	}

	public String getHoldRequestId() {
		return this.holdRequestId;
	}

	public String getStatusDescription() {
		return this.statusDescription;
	}

	public String getTitle() {
		return this.title;
	}

	public String getPickupBranchName() {
		return this.pickupBranchName;
	}

	public String getPickupByDate() {
		// Formatting happens on every call, not once when the row is read.
		return PolarisDates.formatDate(this.pickupByDate);
	}

	public String getQueuePosition() {
		return queuePosition;
	}

	public boolean isCancellable() {
		return cancellable;
	}
}
