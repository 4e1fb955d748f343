/*
 * Saves the trimmed text of the access key element on the parser, which later passes it into the
 * credentials.
 */
package com.galnelio.oppl.keys;

import android.sax.EndTextElementListener;

class AccessKeyListener implements EndTextElementListener {
	final KeyXmlParser parser;

	AccessKeyListener(KeyXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.accessKey = body.trim();
	}
}
