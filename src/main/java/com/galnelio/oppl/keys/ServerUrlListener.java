/*
 * Saves the trimmed text of the server element on the parser, which passes it to the credentials
 * as the server URL.
 */
package com.galnelio.oppl.keys;

import android.sax.EndTextElementListener;

class ServerUrlListener implements EndTextElementListener {
	final KeyXmlParser parser;

	ServerUrlListener(KeyXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.serverUrl = body.trim();
	}
}
