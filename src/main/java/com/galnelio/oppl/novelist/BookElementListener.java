/*
 * Creates a new ListBook in parser.currentBook when each Item element starts and appends it to the
 * shared list when the element ends. The other listeners fill that book in between.
 */
package com.galnelio.oppl.novelist;

import android.sax.ElementListener;

import com.galnelio.oppl.booklists.ListBook;

import java.util.List;

import org.xml.sax.Attributes;

class BookElementListener implements ElementListener{
	final NovelistXmlParser parser;
	final List<ListBook> books;

	BookElementListener(NovelistXmlParser parser, List<ListBook> books) {
		this.parser = parser;
		this.books = books;
	}

	@Override
	public void end()
	{
		books.add(parser.currentBook);
	}

	@Override
	public void start(Attributes attr)
	{
		parser.currentBook = new ListBook();
	}
}
