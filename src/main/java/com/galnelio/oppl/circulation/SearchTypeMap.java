/*
 * Maps search type labels to query codes in insertion order. BooleanSearch uses KW for any label
 * not found here, except CN.
 */
package com.galnelio.oppl.circulation;

import java.util.LinkedHashMap;

final class SearchTypeMap extends LinkedHashMap<String, String> {
	SearchTypeMap
	()
	{
		put("Keyword", "KW");
		put("Title", "TI");
		put("Author", "AU");
		put("ISBN", "ISBN");
		put("Subject", "SU");
	}
}
