/*
 * Copies the trimmed shareApkEmailSubject element text into the parser's keyInfo when that element
 * closes.
 */
package com.galnelio.oppl.keys;

import android.sax.EndTextElementListener;

class ShareEmailSubjectListener implements EndTextElementListener {
	final KeyXmlParser parser;

	ShareEmailSubjectListener(KeyXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.keyInfo.shareApkEmailSubject = body.trim();
	}
}
