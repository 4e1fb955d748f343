/*
 * Sets the current branch's latitude to the raw element text, kept as a string with no number
 * parsing or trimming.
 */
package com.galnelio.oppl.libraries;

import android.sax.EndTextElementListener;

class LatitudeListener implements EndTextElementListener {
	final LibraryLocationsXmlParser parser;

	LatitudeListener(LibraryLocationsXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.library.latitude = body;
	}
}
