/*
 * Saves the trimmed text of the signature element on the parser, which passes it into the
 * credentials.
 */
package com.galnelio.oppl.keys;

import android.sax.EndTextElementListener;

class SignatureListener implements EndTextElementListener {
	final KeyXmlParser parser;

	SignatureListener(KeyXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.signature = body.trim();
	}
}
