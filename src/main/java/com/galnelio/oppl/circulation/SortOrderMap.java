/*
 * Maps the sort labels shown to users to the sort codes sent in search queries, in insertion
 * order. BooleanSearch uses MP when a label is not found.
 */
package com.galnelio.oppl.circulation;

import java.util.LinkedHashMap;

final class SortOrderMap extends LinkedHashMap<String, String> {
	 
	SortOrderMap()
	{
		put("Most Popular", "MP");
		put("Relevance", "RELEVANCE");
		put("Author", "AU");
		put("Title", "TI");
		put("Call Number", "CALL");
		put("Publication Date", "PD");
		put("Title, Author", "TIAU");
	}
}
