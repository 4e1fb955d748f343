/*
 * Parses a NoveListSelectResponse document into a list of ListBook using Android's SAX element
 * tree. The listeners attached to Item and its children share currentBook and isIsbn through this
 * instance. Each Item therefore builds one book, which is added to the result when the element
 * ends.
 */
package com.galnelio.oppl.novelist;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import com.galnelio.oppl.booklists.ListBook;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class NovelistXmlParser {
	ListBook currentBook;
	boolean isIsbn;

	public List<ListBook> parse(String xml) throws SAXException
	{
		RootElement root = new RootElement("NoveListSelectResponse");
		List<ListBook> books = new ArrayList<ListBook>();

		// Only a namespaced Features element followed by FeatureGroup and Feature is matched.
		// requireChild makes the parse throw a SAXException if one of these is missing, and Item
		// itself is optional.
		Element item = root
				.requireChild("http://epnet.com/webservices/SearchService/Response/2007/11/", "Features")
				.requireChild("FeatureGroup")
				.requireChild("Feature")
				.getChild("Item");

		item.setElementListener(new BookElementListener(this, books));
		item.getChild("Name").setEndTextElementListener(new NameElementListener(this));
		item.getChild("Author").setEndTextElementListener(new AuthorElementListener(this));
		Element titleList = item.getChild("TitleList");
		titleList.setStartElementListener(new IsbnTypeListener(this));
		titleList.getChild("TitleItem").setStartElementListener(new IsbnValueListener(this));
		item.getChild("WhySuggested").setStartElementListener(new ReasonListener(this));

		// Xml.parse drives the listeners, and books grows by one each time an Item ends.
		Xml.parse(xml, root.getContentHandler());
		return books;
	}
}
