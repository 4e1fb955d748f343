/*
 * Keeps books in insertion order and drops the oldest-inserted entry once a put makes the size
 * exceed 120.
 */
package com.galnelio.oppl.booklists;

import java.util.LinkedHashMap;
import java.util.Map;

import com.galnelio.oppl.circulation.SearchItem;

final class BookCache extends LinkedHashMap<String, SearchItem> {
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, SearchItem> eldest) {
		return size() > 120;
	}
}
