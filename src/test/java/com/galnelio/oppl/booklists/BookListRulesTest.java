/*
 * Checks the rules under the best-seller and related lists. BookDataCache finds catalog books by
 * bib control number, then by ISBN, and keeps both hits and misses. ListBook shows its own list
 * fields until a SearchItem is attached. NovelistXmlParser turns items into ListBooks. The
 * fetchers return one message when the server refuses and another when it cannot be reached.
 */
package com.galnelio.oppl.booklists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnelio.oppl.TestSupport;
import com.galnelio.oppl.circulation.SearchItem;
import com.galnelio.oppl.novelist.NovelistSelect;
import com.galnelio.oppl.novelist.NovelistXmlParser;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

import standin.StandInServer;

/** The rules that the best-seller and related lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class BookListRulesTest {

	@Test
	public void booksAreLookedUpByBibThenIsbnAndMissesAreKept() throws Exception {
		// Lookups need both the StandInServer catalog and credentials in KeyManager.
		TestSupport.startBehindKeyCheck();
		// When both keys are given the bib number is used; "1001" is "The River Keeper".
		assertEquals("The River Keeper", BookDataCache.getBook("1001", "9780000000109").getTitle());
		assertEquals("Gardens of the Delta", BookDataCache.getBook(null, "9780000000055").getTitle());
		assertEquals("The Last Ferry", BookDataCache.getBook("1003", null).getTitle());
		// A miss on both keys gives null, and the lines after the stop show it is remembered.
		assertNull(BookDataCache.getBook("8888", "9780000000999"));
		// With the server stopped, every answer below must come from the cache. "The Last Ferry"
		// was found earlier by bib 1003 and is now found by its ISBN, so a hit is also stored
		// under the book's ISBN.
		StandInServer.stop();
		assertEquals("The River Keeper", BookDataCache.getBook("1001", null).getTitle());
		assertEquals("The Last Ferry", BookDataCache.getBook(null, "9780000000031").getTitle());
		// isCached counts the earlier miss, so the failed lookup is not retried and still returns
		// null.
		assertTrue(BookDataCache.isCached(new ListBook("", "t", "a", "9780000000999", "", "", "8888")));
		assertNull(BookDataCache.getBook("8888", "9780000000999"));
	}

	@Test
	public void listBooksShowTheirOwnFieldsUntilTheCatalogItemArrives() throws Exception {
		// The list ISBN carries spaces and a qualifier, and getPlainIsbn keeps only the number: "
		// 9780000000017 (hardcover)" gives "9780000000017".
		ListBook book = new ListBook("", "List Title", "List Author", " 9780000000017 (hardcover)", "", "", "1001");
		assertEquals("9780000000017", book.getPlainIsbn());
		assertEquals("9780000000017", book.getIsbn());
		assertEquals("List Title", book.getTitle());
		// Before a catalog item is attached, the call number falls back to "Not in library" and
		// the publisher is null.
		assertEquals("Not in library", book.getCallNumber());
		assertNull(book.getPublisher());

		SearchItem item = new SearchItem();
		item.parseBibData(new JSONObject().put("ControlNumber", "1001").put("Title", "The River Keeper").put("Author", "Delacroix, Anne")
				.put("Publisher", "Bayou Press").put("PublicationDate", "2024").put("ISBN", "9780000000093 (audio)").put("Description", "")
				.put("PrimaryTypeOfMaterial", "37").put("CallNumber", "CD FIC").put("Summary", "").put("OCLC", "").put("UPC", ""));
		// Once the SearchItem is set, the book answers from it. Title, call number, material type
		// and publisher come from the bib data. The ISBN is the item's, with its qualifier
		// stripped, in place of the list's.
		book.setBook(item);
		assertEquals("The River Keeper", book.getTitle());
		assertEquals("9780000000093", book.getIsbn());
		assertEquals("CD FIC", book.getCallNumber());
		assertEquals("Audio Book", book.getMaterialType());
		assertEquals("Bayou Press", book.getPublisher());

		ListBook suggested = new ListBook();
		// With several ISBNs added, the plain ISBN is the first.
		suggested.addIsbn("111");
		suggested.addIsbn("222");
		assertEquals("111", suggested.getPlainIsbn());
	}

	/**
	 * %s is replaced by the Feature contents; the prefixed Features element is resolved through
	 * ShadowXml's namespace-aware parsing.
	 */
	private static final String NOVELIST = "<NoveListSelectResponse xmlns:n=\"http://epnet.com/webservices/SearchService/Response/2007/11/\">"
			+ "<n:Features><FeatureGroup><Feature>%s</Feature></FeatureGroup></n:Features></NoveListSelectResponse>";

	@Test
	public void noveListItemsBecomeListBooksAndNoItemsAnEmptyList() throws Exception {
		List books = new NovelistXmlParser().parse(String.format(NOVELIST, "<Item><Name>The Last Ferry</Name><Author>Delacroix, Anne</Author>"
				+ "<TitleList type=\"UPC\"><TitleItem value=\"8000\"/></TitleList><TitleList type=\"ISBN\"><TitleItem value=\"9780000000031\"/></TitleList>"
				+ "<WhySuggested reason=\"Same author\"/></Item>"));
		ListBook book = (ListBook) books.get(0);
		assertEquals(1, books.size());
		assertEquals("The Last Ferry", book.getTitle());
		assertEquals("9780000000031", book.getPlainIsbn());
		assertEquals("Same author", book.getTag());
		// An empty Feature gives an empty list, while a response with no Features element throws
		// SAXException.
		assertTrue(new NovelistXmlParser().parse(String.format(NOVELIST, "")).isEmpty());
		try {
			new NovelistXmlParser().parse("<NoveListSelectResponse/>");
			throw new AssertionError("a response without Features parsed");
		} catch (SAXException expected) {
		}
	}

	@Test
	public void fetchersExplainARefusedAndAnUnreachableServer() throws Exception {
		// The fetchers return an Exception instead of throwing. With the server up, a missing list
		// path and a wrong password both give a "retrieving" message.
		StandInServer.start();
		assertEquals("Problem retrieving list resource. Please try again later.",
				BestSellersFetcher.fetchBookList("http://127.0.0.1:18765/lists/no-such-list", "x").getMessage());
		assertEquals("Problem retrieving data from Novelist servers. Please try again later.",
				NovelistSelect.fetchList("http://127.0.0.1:18765/novelist/select?profile=cbrn&password=wrong&isbn=1", "x").getMessage());
		// Once the server is stopped, the same fetchers report a connection problem.
		StandInServer.stop();
		assertEquals("Problem connecting to list resource. Make sure you have data enabled, or try again later.",
				BestSellersFetcher.fetchBookList("http://127.0.0.1:18765/lists/combined-nyt-nonfiction-2", "x").getMessage());
		assertEquals("Problem connecting to Novelist servers. Make sure you have data enabled, or try again later.",
				NovelistSelect.fetchList(NovelistSelect.buildUrl("9780000000017-2"), "x").getMessage());
	}
}
