/*
 * Sets the current branch's hours to the raw element text, untrimmed and with its whitespace kept.
 */
package com.galnelio.oppl.libraries;

import android.sax.EndTextElementListener;

class HoursListener implements EndTextElementListener {
	final LibraryLocationsXmlParser parser;

	HoursListener(LibraryLocationsXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.library.hours = body;
	}
}
