/*
 * Sets the title of the book being parsed from the text of an Item's Name element.
 */
package com.galnelio.oppl.novelist;

import android.sax.EndTextElementListener;

class NameElementListener implements EndTextElementListener{
	final NovelistXmlParser parser;

	NameElementListener(NovelistXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body)
	{
		parser.currentBook.setTitle(body);
	}
}
