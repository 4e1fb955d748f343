/*
 * Stores the trimmed text of the mapInitZoom element in the parser's keyInfo, kept as a string.
 */
package com.galnelio.oppl.keys;

import android.sax.EndTextElementListener;

class MapZoomListener implements EndTextElementListener {
	final KeyXmlParser parser;

	MapZoomListener(KeyXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		this.parser.keyInfo.mapInitZoom = body.trim();
	}
}
