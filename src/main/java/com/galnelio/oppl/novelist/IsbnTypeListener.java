/*
 * When each TitleList starts, records in parser.isIsbn whether its type attribute equals isbn,
 * ignoring case. IsbnValueListener reads that flag.
 */
package com.galnelio.oppl.novelist;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class IsbnTypeListener implements StartElementListener{
	final NovelistXmlParser parser;

	IsbnTypeListener(NovelistXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void start(Attributes attr)
	{
		parser.isIsbn = attr.getValue("type").equalsIgnoreCase("isbn");	
	}
}
