/*
 * Keeps lists in insertion order, dropping the oldest once the size exceeds 50.
 */
package com.galnelio.oppl.booklists;

import java.util.LinkedHashMap;
import java.util.Map;

final class ListCache extends LinkedHashMap<String, BookList> {
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, BookList> eldest) {
		return size() > 50;
	}
}
