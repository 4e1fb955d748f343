/*
 * Sets the current branch's phone to the raw element text, untrimmed, exactly as it appears in the
 * XML.
 */
package com.galnelio.oppl.libraries;

import android.sax.EndTextElementListener;

class PhoneListener implements EndTextElementListener {
	final LibraryLocationsXmlParser parser;

	PhoneListener(LibraryLocationsXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.library.phone = body;
	}
}
