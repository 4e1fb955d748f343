/*
 * Copies the trimmed shareApkUrl element text into the parser's keyInfo when that element closes.
 */
package com.galnelio.oppl.keys;

import android.sax.EndTextElementListener;

class ShareApkUrlListener implements EndTextElementListener {
	final KeyXmlParser parser;

	ShareApkUrlListener(KeyXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.keyInfo.shareApkUrl = body.trim();
	}
}
