package com.galnelio.oppl.booklists;

import android.content.Context;
import android.os.Looper;

import com.galnelio.alerts.ErrorLogger;
import com.galnelio.oppl.OwlApp;
import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.BooleanSearch;
import com.galnelio.oppl.circulation.SearchItem;
import com.galnelio.oppl.keys.KeyManager;
import com.galnelio.oppl.novelist.NovelistSelect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * so we can store book covers, other book data once and reuse quickly as needed
 */
public class BookDataCache {
	/**
	 * listCache maps a list URL to a BookList. bookCache maps a bib, or "ISBN" plus an ISBN, to a
	 * SearchItem.
	 */
	private static final String novelistUrl = OwlApp.getStringById(R.string.novelist_url);
	// the last 50 lists
	private static Map<String, BookList> listCache = Collections.synchronizedMap(new ListCache());
	// the last 120 books
	private static Map<String, SearchItem> bookCache = Collections.synchronizedMap(new BookCache());

	/**
	 * Null when the list has no such position, as when getList returns an empty list.
	 */
	public static ListBook getListItem(Context context, String list, int position) {
		List<ListBook> itemList = getList(context, list);
		if (itemList == null || position >= itemList.size()) return null;
		return itemList.get(position);
	}

	/**
	 * get the cached or fetched SearchItem for a bib or ISBN, or null
	 * 
	 * @param bib
	 * @param isbn
	 * @return
	 */
	public static SearchItem getBook(String bib, String isbn) {
		// Looks up the bib key first, then the ISBN key. On a miss it searches by bib, then by
		// ISBN.
		SearchItem returnBook;
		if (bib != null && bookCache.containsKey(bib))
			returnBook = bookCache.get(bib);
		else if (isbn != null && bookCache.containsKey("ISBN" + isbn))
			returnBook = bookCache.get("ISBN" + isbn);
		else {
			/*
			 * didn't find it, so let's load from the net. 
			 * if it doesn't get a response, it's not valid
			 */
			returnBook = null;
			if (bib != null) 
				returnBook = fetchByBib(bib);
			if (returnBook == null && isbn != null)
				returnBook = fetchByIsbn(isbn);
			// Misses are cached as null, so a repeat call with the same keys returns null without
			// searching. When isbn is null the key becomes "ISBNnull".
			if (bib != null) bookCache.put(bib, returnBook);
			bookCache.put("ISBN" + isbn, returnBook);
			// Also stores the item under its own ISBN key, so a later lookup by that key hits the
			// cache.
			if (returnBook != null && isbn != returnBook.getIsbnKey()) 
				bookCache.put("ISBN" + returnBook.getIsbnKey(), returnBook);
		}
		return returnBook;
	}

	/**
	 * Never returns null. On a miss the list is fetched on the calling thread unless that is the
	 * main thread, and an empty list is returned if it is not fetched.
	 */
	public static List<ListBook> getList(Context context, String listUrl) {
		if (listCache.containsKey(listUrl)) 
			return listCache.get(listUrl).books;
		else {
			// A list fetched through this path gets "Related Books ..." as its title.
			if (Looper.myLooper() != Looper.getMainLooper())
				refetchList(listUrl, "Related Books ...");
			if (listCache.containsKey(listUrl)) {
				return listCache.get(listUrl).books;
			} else {
				return new ArrayList<ListBook>();
			}
		}
	}
	
	public static void putList(String listUrl, String listTitle, List<ListBook> books) {
		listCache.put(listUrl, new BookList(listTitle, books));		
	}

	protected static SearchItem fetchByBib(String bib) {
		BooleanSearch search = new BooleanSearch(KeyManager.getAppKeys(), bib,
				"CN", "*",
				"MP");
		// The first result is taken only when nextPage() returns null; otherwise the result is
		// null.
		SearchItem returnBook;
		// Search by control number
		if (search.nextPage() != null) 
			returnBook = null;
		else {
			returnBook = search.getResults().get(0);
		}
		return returnBook;
	}
	
	protected static SearchItem fetchByIsbn(String isbn) {
		// Search at isbn number
		BooleanSearch search = new BooleanSearch(KeyManager.getAppKeys(), isbn,
				"ISBN", "*",
				"MP");
		SearchItem returnBook;
		if (search.nextPage() != null) 
			returnBook = null;
		else {
			returnBook = search.getResults().get(0);
		}
		return returnBook;
	}
	
	/** 
	 * reload a list and attach any cached books to its items
	 */
	private static void refetchList(String listUrl, String listName) {
		Exception exception;
		// URLs that start with novelist_url go to NovelistSelect. All other URLs are parsed as
		// JSON book lists.
		if (listUrl.startsWith(novelistUrl)) 
			exception = NovelistSelect.fetchList(listUrl, listName);
		else
			exception = BestSellersFetcher.fetchBookList(listUrl, listName);
		if (exception != null)
			ErrorLogger.logErrorDetail("BookDataCache", "reFetchList", listUrl + "," + listName, exception);
		else {
			// Attaches books already in bookCache to the new items so they need no fresh lookup.
			// It uses the same key order as getBook.
			List<ListBook> books = listCache.get(listUrl).books;
			for (ListBook book : books) {
				String bib = book.getBib();
				String isbn = book.getIsbn();
				if (bib != null && bookCache.containsKey(bib))
					book.setBook(bookCache.get(bib));
				else if (isbn != null && bookCache.containsKey("ISBN" + isbn))
					book.setBook(bookCache.get("ISBN" + isbn));
			}
		}
	}

	/**
	 * Also true for keys that cached a miss as null.
	 */
	public static boolean isCached(ListBook listBook) {
		return (bookCache.containsKey(listBook.getBib()) || bookCache.containsKey("ISBN" + listBook.getIsbn()));
	}

	public static boolean hasList(String resource) {
		return listCache.containsKey(resource);
	}

	/**
	 * The result is null until the item's lookup has set its book, or when the list has no such
	 * item.
	 */
	public static SearchItem getBookInList(Context context, String list, int position) {
		ListBook item = getListItem(context, list, position);
		return item == null ? null : item.getBook();
	}
}
