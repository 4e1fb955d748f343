/*
 * Parses library locations XML into a list of Branch objects using Android's SAX element
 * listeners. LibraryElementListener puts a new Branch in the library field at each library element
 * and appends it when the element closes. The per-field listeners write child text into that
 * current Branch.
 */
package com.galnelio.oppl.libraries;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class LibraryLocationsXmlParser {

	Branch library;

	/**
	 * Children are matched only directly under a library element beneath the libraries root; other
	 * elements are ignored. Each call returns a new list.
	 */
	public List<Branch> parse(String xml) throws SAXException {
		RootElement root = new RootElement("libraries");
		List<Branch> libraries = new ArrayList<Branch>();
		Element element = root.getChild("library");
		element.setElementListener(new LibraryElementListener(this, libraries));
		element.getChild("name").setEndTextElementListener(new NameListener(this));
		element.getChild("libraryid").setEndTextElementListener(new LibraryIdListener(this));
		element.getChild("latitude").setEndTextElementListener(new LatitudeListener(this));
		element.getChild("longitude")
				.setEndTextElementListener(new LongitudeListener(this));
		element.getChild("url").setEndTextElementListener(new UrlListener(this));
		element.getChild("description").setEndTextElementListener(
				new DescriptionListener(this));
		element.getChild("address").setEndTextElementListener(new AddressListener(this));
		element.getChild("phone").setEndTextElementListener(new PhoneListener(this));
		element.getChild("hours").setEndTextElementListener(new HoursListener(this));
		Xml.parse(xml, root.getContentHandler());
		return libraries;
	}
}
