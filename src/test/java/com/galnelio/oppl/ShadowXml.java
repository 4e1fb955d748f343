/*
 * Replaces android.util.Xml.parse(String, ContentHandler) under Robolectric with the JDK's SAX
 * parser, so app code that parses XML strings through it runs on the host.
 */
package com.galnelio.oppl;

import android.util.Xml;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The host's SAX parsing for Robolectric, whose android.util.Xml.parse needs Android's native
 * Expat library: the JDK's namespace-aware SAX parser feeds the same ContentHandler.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	public static void parse(String xml, ContentHandler contentHandler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes prefixed elements such as n:Features reach the handler with a
		// namespace URI and local name, not only a qualified name.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(contentHandler);
		reader.parse(new InputSource(new StringReader(xml)));
	}
}
