/*
 * Wraps a list of holdings groups and finds a group's position by its location id.
 */
package com.galnelio.oppl.circulation;

import java.util.LinkedList;

public class HoldingsGroupList {

	private LinkedList<HoldingsGroup> groups;
	
	public HoldingsGroupList(LinkedList<HoldingsGroup> holdingsGroups) {
		groups = holdingsGroups;
	}

	public int indexOfGroup(String locationId) {
		int countGroups = groups.size();
		for(int i = 0; i < countGroups; i++) {
			if(groups.get(i).getLocationId().equals(locationId)) {
				return i;
			}
		}
		// When no id matches, including on an empty list, the result is 0, the same as a match on
		// the first group.
		return 0;
	}
	
	public LinkedList<HoldingsGroup> getGroups() {
		return groups;
	}

}
