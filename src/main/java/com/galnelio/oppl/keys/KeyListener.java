/*
 * Saves the trimmed text of the key element on the parser, which uses it to build the credentials.
 */
package com.galnelio.oppl.keys;

import android.sax.EndTextElementListener;

class KeyListener implements EndTextElementListener {
	final KeyXmlParser parser;

	KeyListener(KeyXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.key = body.trim();
	}
}
