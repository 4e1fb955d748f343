/*
 * Sets the current branch's description to the element text exactly as read, without trimming, so
 * surrounding whitespace is kept.
 */
package com.galnelio.oppl.libraries;

import android.sax.EndTextElementListener;

class DescriptionListener implements EndTextElementListener {
	final LibraryLocationsXmlParser parser;

	DescriptionListener(LibraryLocationsXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.library.description = body;
	}
}
