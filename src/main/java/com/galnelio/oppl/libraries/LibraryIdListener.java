/*
 * Sets the current branch's libraryId to the raw element text, untrimmed, exactly as it appears in
 * the XML.
 */
package com.galnelio.oppl.libraries;

import android.sax.EndTextElementListener;

class LibraryIdListener implements EndTextElementListener {
	final LibraryLocationsXmlParser parser;

	LibraryIdListener(LibraryLocationsXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.library.libraryId = body;
	}
}
