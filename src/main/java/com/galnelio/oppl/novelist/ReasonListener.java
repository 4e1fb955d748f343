/*
 * When each WhySuggested element starts, stores its reason attribute on the current book through
 * setTag.
 */
package com.galnelio.oppl.novelist;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class ReasonListener implements StartElementListener{
	final NovelistXmlParser parser;

	ReasonListener(NovelistXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void start(Attributes attr)
	{
		parser.currentBook.setTag(attr.getValue("reason"));
	}
}
