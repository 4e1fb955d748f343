/*
 * Sets the current branch's longitude to the raw element text, kept as a string with no number
 * parsing or trimming.
 */
package com.galnelio.oppl.libraries;

import android.sax.EndTextElementListener;

class LongitudeListener implements EndTextElementListener {
	final LibraryLocationsXmlParser parser;

	LongitudeListener(LibraryLocationsXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.library.longitude = body;
	}
}
