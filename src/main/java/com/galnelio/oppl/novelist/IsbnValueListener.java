/*
 * Adds each TitleItem's value attribute to the current book as an ISBN, but only while the
 * enclosing TitleList was marked as isbn.
 */
package com.galnelio.oppl.novelist;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class IsbnValueListener implements StartElementListener{
	final NovelistXmlParser parser;

	IsbnValueListener(NovelistXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void start(Attributes attr)
	{
		if (parser.isIsbn) {
			parser.currentBook.addIsbn(attr.getValue("value"));
		}
	}
}
