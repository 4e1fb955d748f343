/*
 * Checks the circulation request classes without a network. Test subclasses override
 * executeRequest to feed canned replies into parseResponse, so paging, caching and URL building
 * can be traced. Hold, renewal, hold-status, reading-history and date rules are checked by calling
 * parseResponse or the builders directly. Several tests first set AccountDataCache's static
 * fields, because the requests read the patron from there.
 */
package com.galnelio.oppl.circulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnelio.oppl.AccountDataCache;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the catalog and account jobs rest on, in the Polaris requests. */
@RunWith(RobolectricTestRunner.class)
public class CirculationRulesTest {

	/** A search whose server answers pages of 50 out of 120 records, counting its requests. */
	static class PagedSearch extends BooleanSearch {
		/**
		 * Counts calls to executeRequest, so a test can tell a fetched page from a cached one.
		 */
		int requests;
		/**
		 * When set, executeRequest returns an "offline" exception without producing any rows.
		 */
		boolean offline;

		PagedSearch() {
			super(null, "river", "Keyword", "All Media", "Most Popular");
		}

		@Override
		protected Exception executeRequest() {
			requests++;
			if (offline) {
				return new Exception("offline");
			}
			StringBuilder rows = new StringBuilder();
			for (int i = 0; i < 2; i++) {
				// Each page has two rows whose control numbers read "page-index", such as "2-0"
				// for the first row of page 2, so a test can see which page is showing.
				rows.append(i == 0 ? "" : ",").append("{\"ControlNumber\":\"").append(getPage()).append('-').append(i).append("\"}");
			}
			// 120 records at 50 per page make page 3 the last, with pages 1 and 2 full and 20 on
			// page 3; that is where hasNextPage turns false.
			return parseResponse("{\"TotalRecordsFound\":120,\"BibSearchRows\":[" + rows + "]}");
		}
	}

	@Test
	public void searchCodesFallBackToKeywordAllMediaAndMostPopular() {
		// The terms are trimmed and inner spaces become "+". Title, Books and "Publication Date"
		// map to TI, bks and PD.
		assertEquals("search/bibs/boolean?q=TI=red+fox+AND+TOM=bks&bibsperpage=50&page=0&sort=PD",
				new BooleanSearch(null, " red fox ", "Title", "Books", "Publication Date").getUrlPath());
		// An unknown search type, an unknown format and a null sort fall back to KW, "*" and MP.
		assertEquals("search/bibs/boolean?q=KW=a+AND+TOM=*&bibsperpage=50&page=0&sort=MP",
				new BooleanSearch(null, "a", "Shelf", "Vinyl", null).getUrlPath());
		// Codes are accepted as given: "cn" gives CN, while "*" and "MP" pass through.
		assertEquals("search/bibs/boolean?q=CN=1001+AND+TOM=*&bibsperpage=50&page=0&sort=MP",
				new BooleanSearch(null, "1001", "cn", "*", "MP").getUrlPath());
	}

	@Test
	public void fetchedPagesAreCachedAndPagingStopsAtTheLastPage() {
		PagedSearch search = new PagedSearch();
		// The first nextPage fetches page 1 and the second page 2; null means no error.
		assertNull(search.nextPage());
		assertNull(search.nextPage());
		assertEquals("2-0", search.getResults().get(0).getControlNumber());
		assertNull(search.previousPage());
		assertEquals("1-0", search.getResults().get(0).getControlNumber());
		assertNull(search.previousPage());
		assertEquals(1, search.getPage());
		// Returning to page 2 reuses the cached page, so still only two requests.
		search.nextPage();
		assertEquals(2, search.requests);
		search.nextPage();
		// Page 3 costs one more request; a further nextPage at the last page neither moves nor
		// fetches.
		search.nextPage();
		assertEquals(3, search.getPage());
		assertEquals(3, search.requests);
		assertFalse(search.hasNextPage());

		PagedSearch failing = new PagedSearch();
		// Page 1 is fetched, then an offline nextPage returns the error and stays on page 1. Back
		// online, the same call fetches page 2, so the failure was not cached.
		failing.nextPage();
		failing.offline = true;
		assertEquals("offline", failing.nextPage().getMessage());
		assertEquals(1, failing.getPage());
		failing.offline = false;
		assertNull(failing.nextPage());
		assertEquals("2-0", failing.getResults().get(0).getControlNumber());
		assertNull(failing.previousPage());
		assertEquals("1-0", failing.getResults().get(0).getControlNumber());
	}

	@Test
	public void anEmptyPageIsNoResult() {
		// Zero records found becomes the same error message that SearchResult shows.
		assertEquals("No search results were found.",
				new PagedSearch().parseResponse("{\"TotalRecordsFound\":0,\"BibSearchRows\":[]}").getMessage());
	}

	@Test
	public void holdRepliesPlaceAskOrFail() throws Exception {
		// PlaceHoldRequest reads the patron id and preferred branch from AccountDataCache; an
		// empty branch is sent as PickupOrgID 0.
		AccountDataCache.patronId = "501";
		AccountDataCache.preferredBranchId = "";
		PlaceHoldRequest placed = new PlaceHoldRequest(null, null, "1004");
		assertTrue(body(placed.createRequest("u")).contains("<PatronID>501</PatronID><BibID>1004</BibID>"));
		assertTrue(body(placed.createRequest("u")).contains("<PickupOrgID>0</PickupOrgID>"));
		// As these replies show, StatusType 2 returns null and keeps the server's message, 1 turns
		// the message into the error, and a reply without a status is an unknown response.
		assertNull(placed.parseResponse("<r><StatusType>2</StatusType><Message>Hold placed.</Message></r>"));
		assertEquals("Hold placed.", placed.getMessage());
		assertEquals("POST", placed.createRequest("u").getMethod());

		PlaceHoldRequest asked = new PlaceHoldRequest(null, null, "1004");
		// A StatusType 3 reply keeps the RequestGUID and both qualifiers. The next request then
		// becomes a PUT to holdrequest/g-1 carrying them, with Answer 1.
		assertNull(asked.parseResponse("<r><StatusType>3</StatusType><StatusValue>5</StatusValue><Message>Another?</Message>"
				+ "<RequestGUID>g-1</RequestGUID><TxnGroupQualifer>7</TxnGroupQualifer><TxnQualifier>9</TxnQualifier></r>"));
		assertEquals("holdrequest/g-1", asked.getUrlPath());
		HttpRequestBase reply = asked.createRequest("u");
		assertEquals("PUT", reply.getMethod());
		assertEquals("<HoldRequestReplyData><TxnGroupQualifier>7</TxnGroupQualifier><TxnQualifier>9</TxnQualifier>"
				+ "<RequestingOrgID>1</RequestingOrgID><Answer>1</Answer><State>3</State></HoldRequestReplyData>", body(reply));

		PlaceHoldRequest refused = new PlaceHoldRequest(null, null, "1004");
		assertEquals("Not holdable.", refused.parseResponse("<r><StatusType>1</StatusType><Message>Not holdable.</Message></r>").getMessage());
		assertEquals("Unable to place hold. Unknown response from server.", refused.parseResponse("<r/>").getMessage());
		// With a valid patron, an empty bib id makes place fail with the not-in-system message.
		assertEquals("Hold could not be placed. This item is not currently in the system.", validPatron(new PlaceHoldRequest(null, null, "")).place().getMessage());
	}

	/**
	 * Sets the static validPatron flag as a side effect and returns the same request, so it can be
	 * chained.
	 */
	private static PlaceHoldRequest validPatron(PlaceHoldRequest request) {
		AccountDataCache.validPatron = true;
		return request;
	}

	/**
	 * Reads the body of a POST or PUT as UTF-8; a request without an entity would fail the cast.
	 */
	private static String body(HttpRequestBase request) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((HttpEntityEnclosingRequestBase) request).getEntity().writeTo(out);
		return out.toString("UTF-8");
	}

	/**
	 * Every listed key is filled with an empty string so the row has all the fields CheckedOutItem
	 * reads; only DueDate varies.
	 */
	private static CheckedOutItem item(String due) throws Exception {
		JSONObject row = new JSONObject();
		for (String key : new String[] { "ItemID", "Barcode", "BibID", "FormatID", "FormatDescription", "Title", "CallNumber", "CheckOutDate",
				"RenewalCount", "RenewalLimit", "AssignedBranchID", "AssignedBranchName", "LoaningBranchID", "LoaningBranchName" }) {
			row.put(key, "");
		}
		return new CheckedOutItem(row.put("DueDate", due));
	}

	@Test
	public void renewalRepliesSetTheDueDateOrGiveTheServersReason() throws Exception {
		AccountDataCache.itemsOut = new ArrayList<CheckedOutItem>(Arrays.asList(item(""), item("2026-12-01T10:00:00")));
		// Index 1 names the second item in itemsOut; a successful renewal rewrites that item's due
		// date in month-day-year form.
		RenewItemRequest renew = new RenewItemRequest(null, null, "31", 1);
		assertNull(renew.parseResponse("<x><DueDate>2026-12-29T23:59:59</DueDate><PAPIErrorCode>0</PAPIErrorCode></x>"));
		assertEquals("December-29-2026", AccountDataCache.itemsOut.get(1).getDueDate());
		// Code 0 without a DueDate is an unknown error. Code 5 gives "Unknown error. code(5)" even
		// with a due date. Code -2 returns the trimmed ErrorDesc.
		assertEquals("Unable to renew. Unknown error.", renew.parseResponse("<x><PAPIErrorCode>0</PAPIErrorCode></x>").getMessage());
		assertEquals("Unknown error. code(5)", renew.parseResponse("<x><DueDate>2026-12-30</DueDate><PAPIErrorCode>5</PAPIErrorCode></x>").getMessage());
		assertEquals("Renewal limit reached.", renew.parseResponse("<x><PAPIErrorCode>-2</PAPIErrorCode><ErrorDesc> Renewal limit reached. </ErrorDesc></x>").getMessage());
	}

	@Test
	public void onlyHoldsNotYetOnTheirWayCanBeCancelled() throws Exception {
		// Status matching ignores case, as "in transit" and "UNCLAIMED" show; Pending and Active
		// are the cancellable examples.
		for (String status : new String[] { "Shipped", "in transit", "Transferred", "Held", "UNCLAIMED", "Cancelled" }) {
			assertFalse(status, hold(status).isCancellable());
		}
		assertTrue(hold("Pending").isCancellable());
		assertTrue(hold("Active").isCancellable());
	}

	private static HoldRequest hold(String status) throws Exception {
		return new HoldRequest(new JSONObject().put("HoldRequestID", "1").put("StatusDescription", status).put("Title", "t")
				.put("PickupBranchName", "b").put("PickupByDate", "").put("QueuePosition", "1"));
	}

	/** Reading history asks for the row count first, then pages by it. */
	static class History extends CurrentItemsRequest {
		/**
		 * Records each path requested, in order, so the paging of reading history can be checked.
		 */
		final List<String> urls = new ArrayList<String>();
		final String[] replies;

		History(String... replies) {
			super(null);
			this.replies = replies;
		}

		@Override
		protected Exception executeRequest() {
			urls.add(getUrlPath());
			// The n-th request gets the n-th canned reply; more requests than replies throw
			// ArrayIndexOutOfBoundsException.
			return parseResponse(replies[urls.size() - 1]);
		}
	}

	@Test
	public void readingHistoryIsPagedByTheFirstReplyAndShownNewestFirst() throws Exception {
		AccountDataCache.validPatron = true;
		AccountDataCache.barcode = "2123";
		AccountDataCache.pin = "1";
		String row = "{\"BibID\":\"%s\",\"FormatDescription\":\"Book\",\"Title\":\"%s\",\"Author\":\"a\",\"CheckOutDate\":\"\",\"LoaningBranchName\":\"b\"}";
		// The first request asks for 5 rows at page -1, and its PAPIErrorCode is taken as the row
		// count. A count of 120 makes the second request rowsperpage=70&Page=2, while a count of
		// 40 gives rowsperpage=100&Page=1.
		History history = new History("{\"PAPIErrorCode\":120}",
				"{\"PatronReadingHistoryGetRows\":[" + String.format(row, "1", "Older") + "," + String.format(row, "2", "Newer") + "]}");
		assertNull(history.loadCurrentItems());
		assertEquals(Arrays.asList("patron/2123/readinghistory?rowsperpage=5&Page=-1", "patron/2123/readinghistory?rowsperpage=70&Page=2"), history.urls);
		// Rows arrive oldest first and are stored reversed, so "Newer" leads.
		assertEquals("Newer", AccountDataCache.readingHistory.get(0).getTitle());

		History few = new History("{\"PAPIErrorCode\":40}", "{\"PatronReadingHistoryGetRows\":[]}");
		few.loadCurrentItems();
		assertEquals("patron/2123/readinghistory?rowsperpage=100&Page=1", few.urls.get(1));
	}

	@Test
	public void polarisDatesComeInTwoForms() {
		// Two input forms are read: /Date(milliseconds and offset)/, and ISO local date-time with
		// or without fractional seconds. Both come out as month name, two-digit day and year
		// joined by dashes.
		assertEquals("December-15-2024", PolarisDates.formatDate("/Date(1734264000000-0600)/"));
		assertEquals("December-30-2026", PolarisDates.formatDate("2026-12-30T23:59:59"));
		assertEquals("March-02-2026", PolarisDates.formatDate("2026-03-02T08:15:00.1234567"));
		// Empty text, the text "null" and unparseable text all give an empty string instead of an
		// error.
		assertEquals("", PolarisDates.formatDate(""));
		assertEquals("", PolarisDates.formatDate("null"));
		assertEquals("", PolarisDates.formatDate("soon"));
	}
}
