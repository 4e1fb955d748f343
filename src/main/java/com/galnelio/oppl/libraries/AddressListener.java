/*
 * Sets the current branch's address to the element text exactly as read, without trimming, so
 * surrounding whitespace is kept.
 */
package com.galnelio.oppl.libraries;

import android.sax.EndTextElementListener;

class AddressListener implements EndTextElementListener {
	final LibraryLocationsXmlParser parser;

	AddressListener(LibraryLocationsXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.library.address = body;
	}
}
