/*
 * Brackets each library element. start creates a fresh Branch on the parser for the field
 * listeners to fill, and end appends that Branch to the shared result list, so branches keep their
 * document order.
 */
package com.galnelio.oppl.libraries;

import android.sax.ElementListener;

import java.util.List;

import org.xml.sax.Attributes;

class LibraryElementListener implements ElementListener {
	final List<Branch> libraries;
	final LibraryLocationsXmlParser parser;

	LibraryElementListener(LibraryLocationsXmlParser parser, List<Branch> libraries) {
		this.parser = parser;
		this.libraries = libraries;
	}

	@Override
	public void end() {
		this.libraries.add(this.parser.library);
	}

	@Override
	public void start(Attributes attributes) {
		this.parser.library = new Branch();
	}
}
