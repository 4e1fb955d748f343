/*
 * Collects the holdings records of one location and keeps a count for each circulation status as
 * records come in through addHolding. getAvailableCount reads only the "In" count, which
 * HoldingsRecord produces from "Checked In".
 */
package com.galnelio.oppl.circulation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class HoldingsGroup {

	private String locationName;
	private String locationId;
	private Map<String, Integer> statusCounts;
	LinkedList<HoldingsRecord> holdings;

	public HoldingsGroup(String locationName, String locationId) {
		this.locationName = locationName;
		this.locationId = locationId;
		statusCounts = new HashMap<String, Integer>();
		holdings = new LinkedList<HoldingsRecord>();
	}

	public String getLocationName() {
		return locationName;
	}
	
	public void addHolding(HoldingsRecord record) {
		holdings.add(record);
		String status = record.getCircStatus();
		// The first record with a status starts its count at 1; later ones add to it.
		if(!statusCounts.containsKey(status)) {
			statusCounts.put(status, 1);
		} else {
			statusCounts.put(status, statusCounts.get(status) + 1);
		}
	}

	public String getLocationId() {
		return locationId;
	}

	public LinkedList<HoldingsRecord> getHoldings() {
		return holdings;
	}

	/**
	 * Returns 0 when no added record had status "In". For example, two "In" records and one "Out"
	 * record give 2.
	 */
	public int getAvailableCount() {
		int total = 0;
		if(statusCounts.containsKey("In")) {
			total += statusCounts.get("In");
		}
		
		return total;
	}
}
