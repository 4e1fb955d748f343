package com.galnelio.oppl.booklists;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Drops its oldest entry past 120 keys. One book can occupy two keys, its bib and its ISBN.
 */
final class BookCache extends LinkedHashMap {
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > 120;
	}
}
