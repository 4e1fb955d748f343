/*
 * Copies one holdings row from JSON into string fields. It shortens the status "Checked In" to
 * "In" and formats the due date. Read errors are logged rather than thrown, so a record can come
 * back only partly filled.
 */
package com.galnelio.oppl.circulation;

import com.galnelio.alerts.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class HoldingsRecord {

	private String locationId;
	private String locationName;
	private String collectionId;
	private String collectionName;
	private String barcode;
	private String publicNote;
	private String callNumber;
	private String designation;
	private String shelfLocation;
	private String circStatus;
	private String lastCircDate;
	private String materialType;
	private String textualHoldingsNote;
	private String retentionStatement;
	private String holdingsStatement;
	private String holdingsNote;
	private String itemsTotal;
	private String itemsIn;
	private String holdable;
	private String volumeNumber;
	private String dueDate;

	public HoldingsRecord(JSONObject item) {
		// Keys are read in order, so a missing key stops reading at that point. For example, a row
		// without ShelfLocation leaves circStatus, dueDate and every field after it null.
		try {
			locationId = item.getString("LocationID");
			locationName = item.getString("LocationName");
			collectionId = item.getString("CollectionID");
			collectionName = item.getString("CollectionName");
			barcode = item.getString("Barcode");
			publicNote = item.getString("PublicNote");
			callNumber = item.getString("CallNumber");
			designation = item.getString("Designation");
			shelfLocation = item.getString("ShelfLocation");
			circStatus = item.getString("CircStatus");
			// HoldingsGroup.getAvailableCount counts exactly "In", so this mapping decides which
			// copies count as available.
			circStatus = circStatus.equals("Checked In") ? "In" : circStatus; // Shorten the status label

			lastCircDate = item.getString("LastCircDate");
			materialType = item.getString("MaterialType");
			textualHoldingsNote = item.getString("TextualHoldingsNote");
			retentionStatement = item.getString("RetentionStatement");
			holdingsStatement = item.getString("HoldingsStatement");
			holdingsNote = item.getString("HoldingsNote");
			itemsTotal = item.getString("ItemsTotal");
			itemsIn = item.getString("ItemsIn");
			holdable = item.getString("Holdable");

			volumeNumber = item.getString("VolumeNumber");
			dueDate = item.getString("DueDate");
			// Reached only when every earlier key was present; otherwise dueDate stays null
			// instead of holding a formatted date.
			dueDate = PolarisDates.formatDate(dueDate); //format date

		} catch (JSONException e) {
			// The exception is logged and swallowed, so the caller still gets a record, with null
			// in every field not yet read.
			ErrorLogger.logErrorIn("HoldingsRecord", "HoldingsRecord", e);
		}
	}

	public String getLocationId() {
		return locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public String getShelfLocation() {
		return shelfLocation;
	}

	public String getCircStatus() {
		return circStatus;
	}
	
	public String getVolumeNumber() {
		return volumeNumber;
	}	
	
	public String getDueDate() {
		return dueDate;
	}
}
