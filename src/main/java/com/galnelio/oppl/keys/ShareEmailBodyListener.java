/*
 * Copies the trimmed shareApkEmailBody element text into the parser's keyInfo when that element
 * closes.
 */
package com.galnelio.oppl.keys;

import android.sax.EndTextElementListener;

class ShareEmailBodyListener implements EndTextElementListener {
	final KeyXmlParser parser;

	ShareEmailBodyListener(KeyXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.keyInfo.shareApkEmailBody = body.trim();
	}
}
