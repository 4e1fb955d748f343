/*
 * Receives the bib and plain ISBN once a ListBook lookup finishes, found or not.
 */
package com.galnelio.oppl.booklists;

public interface ItemListener {
	void onBookLoaded(String bib, String isbn);
}
