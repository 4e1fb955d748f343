/*
 * Sets the current branch's name to the trimmed element text, which findByName later compares
 * exactly.
 */
package com.galnelio.oppl.libraries;

import android.sax.EndTextElementListener;

class NameListener implements EndTextElementListener {
	final LibraryLocationsXmlParser parser;

	NameListener(LibraryLocationsXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.library.name = body.trim();
	}
}
