/*
 * Sets the author of the book being parsed from the text of an Item's Author element.
 */
package com.galnelio.oppl.novelist;

import android.sax.EndTextElementListener;

class AuthorElementListener implements EndTextElementListener{
	final NovelistXmlParser parser;

	AuthorElementListener(NovelistXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body)
	{
		parser.currentBook.setAuthor(body);
	}
}
