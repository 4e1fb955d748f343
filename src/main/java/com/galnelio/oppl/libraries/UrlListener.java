/*
 * Sets the current branch's url to the raw element text, untrimmed, exactly as it appears in the
 * XML.
 */
package com.galnelio.oppl.libraries;

import android.sax.EndTextElementListener;

class UrlListener implements EndTextElementListener {
	final LibraryLocationsXmlParser parser;

	UrlListener(LibraryLocationsXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.library.url = body;
	}
}
