/*
 * Pairs a list title with its books; both fields are public and mutable.
 */
package com.galnelio.oppl.booklists;

import java.util.List;

public class BookList {
	public BookList(String listTitle, List<ListBook> books) {
		title = listTitle;
		this.books = books;
	}
	public String title;
	public List<ListBook> books;
}
