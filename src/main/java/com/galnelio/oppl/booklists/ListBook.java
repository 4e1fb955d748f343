/*
 * Holds one entry of a book list as parsed from a list feed, plus the catalog SearchItem once one
 * is found. Until that item is set, getters fall back to the parsed fields or return null;
 * afterwards most details come from the item. Each load method starts a BookLookupTask, which
 * reads bib and isbn and writes its result back into book.
 */
package com.galnelio.oppl.booklists;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.galnelio.oppl.Reviews.ReviewFetcher;
import com.galnelio.oppl.circulation.SearchItem;

public class ListBook {
		private ReviewFetcher reviews;
		private String upc;
		private String altIsbns;
		private String title;
		private String author;
		private String tag;
		String isbn;
		String bib;
		public String coverUrl;
		public SearchItem book;
		BaseAdapter adapter;
		ItemListener listener;
		/**
		 * Set on the first load call and never cleared here, so later load calls do nothing, even
		 * with a different adapter or listener.
		 */
		private boolean loading;
		
		public ListBook() { }
		public ListBook(String upc, String title, String author, String isbn, String alt_isbns, String book_cover_url, String bib) {
			this.upc = upc;
			this.title = title;
			this.author = author;
			this.isbn = isbn;
			altIsbns = alt_isbns;
			coverUrl = book_cover_url;
			this.bib = bib;
		}
		
		// was it loaded already?
		public SearchItem getBook() {
			return book;
		}
		
		public void loadWithAdapter(BaseAdapter adapter, ItemListener listener) {
			if (!loading) {
				loading = true;
				this.adapter = adapter;
				this.listener = listener;
				new BookLookupTask(this).execute();
			}
		}
		
		public void setReviews(ReviewFetcher revs) {
			reviews = revs;
		}
		
		public void loadAsync(ItemListener listener) {
			if (!loading) {
				loading = true;
				// With no adapter, the finished task skips the adapter refresh and only calls the
				// listener.
				adapter = null;
				this.listener = listener;
				new BookLookupTask(this).execute();
			}
		}
		public void setBook(SearchItem book) { this.book = book; }
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getBib() {
			return bib;
		}
		
		public void setAuthor(String author) {
			this.author = author;
		}
		
		public String getTitle() {
			return (book == null) ? title : book.getTitle();
		}
		
		public void addIsbn(String newisbn) {
			// The first ISBN fills isbn and later ones are appended to altIsbns with commas;
			// adding A, then B, then C to an empty entry gives isbn A and altIsbns "B,C".
			if(TextUtils.isEmpty(isbn)) 
				isbn = newisbn; 
			else
				altIsbns = TextUtils.isEmpty(altIsbns) ? newisbn : altIsbns + "," + newisbn;
		}
		
		public String getAuthor() { return (book == null) ? author : book.getAuthor(); }

		public void setTag(String tag) { this.tag = tag; }
		
		public String getPublisher() { return (book == null) ? null : book.getPublisher(); }
		
		public String getPublicationDate() { return (book == null) ? null : book.getPublicationDate(); }
		
		public String getIsbnText() { return (book == null) ? isbn : book.getIsbn(); }

		public String getIsbn() { return (book == null) ? getPlainIsbn() : book.getIsbnKey(); }

		public String getPlainIsbn() { 
			// Trims, then keeps the text before the first space, colon or open parenthesis, so "
			// 9780000000001 (pbk)" yields "9780000000001".
			return (isbn == null) ? null : isbn.trim().split("[ :(]", 2)[0]; 
		}

		public String getDescription() { return (book == null) ? null : book.getDescription(); }

		public String getMaterialType() { return (book == null) ? null : book.getMaterialType(); }

		/**
		 * Shows a fixed message until a catalog record has been found.
		 */
		public String getCallNumber() { return (book == null) ? "Not in library" : book.getCallNumber(); }

		public String getSummary() { return (book == null) ? null : book.getSummary(); }

		public String getTag() { return tag; }

		public Drawable getCover() { return (book == null) ? null : book.getThumbnail(); }
		public ReviewFetcher getReviews() { return reviews; }
}
