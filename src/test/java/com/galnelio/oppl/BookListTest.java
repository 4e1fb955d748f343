/*
 * Robolectric tests of the best-seller lists, their detail, holdings and review screens, hold
 * placement and related-title lists. Lists are fetched into BookDataCache keyed by their URL, and
 * the detail, holdings and review screens read a book from that cache using the position and
 * list_url extras, so a list must be cached before those screens open. Each book is then looked up
 * in the catalog separately, which is why the helper waits for every book to be cached before rows
 * are checked. setUp clears any patron, so hold placement needs an explicit login.
 */
package com.galnelio.oppl;

import static com.galnelio.oppl.TestSupport.column;
import static com.galnelio.oppl.TestSupport.dialog;
import static com.galnelio.oppl.TestSupport.open;
import static com.galnelio.oppl.TestSupport.tap;
import static com.galnelio.oppl.TestSupport.text;
import static com.galnelio.oppl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galnelio.oppl.activities.BookListDetailsActivity;
import com.galnelio.oppl.booklists.BestSellersFetcher;
import com.galnelio.oppl.booklists.BookDataCache;
import com.galnelio.oppl.booklists.HoldingsByLibrary;
import com.galnelio.oppl.booklists.HoldingsList;
import com.galnelio.oppl.booklists.ListBook;
import com.galnelio.oppl.booklists.reviews.ReviewActivity;
import com.galnelio.oppl.circulation.LoginRequest;
import com.galnelio.oppl.keys.KeyManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 3, 4 and 5: best-seller lists, list book details and related titles. */
@RunWith(RobolectricTestRunner.class)
public class BookListTest {
	/**
	 * Both the fetch address of the fiction list and its key in BookDataCache, passed to screens
	 * as list_url.
	 */
	private static final String FICTION = "http://127.0.0.1:18765/lists/combined-nyt-fiction";

	@Before
	public void setUp() throws Exception {
		TestSupport.startBehindKeyCheck();
		AccountDataCache.clearSession();
	}

	/** The list once it shows and each of its books has been looked up in the catalog. */
	private static ListView lookedUp(ListView list, String url) throws InterruptedException {
		// Waits first for the adapter, then for every book's catalog lookup, then idles the main
		// looper so the rows show what the lookups posted.
		waitFor(() -> list.getAdapter() != null);
		waitFor(() -> {
			for (Object book : BookDataCache.getList(list.getContext(), url)) {
				if (!BookDataCache.isCached((ListBook) book)) {
					return false;
				}
			}
			return true;
		});
		ShadowLooper.idleMainLooper();
		return list;
	}

	@Test
	public void drawerRowsAndHomeButtonsShowTheBestSellerLists() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Row 1 is Fiction Best Sellers; idling lets the row's fragment be placed before the list
		// is looked up.
		shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(1);
		ShadowLooper.idleMainLooper();
		ListView fiction = lookedUp((ListView) main.findViewById(R.id.container).findViewById(android.R.id.list), FICTION);
		assertEquals(Arrays.asList("The River Keeper", "Night Market", "Salt and Cypress", "The Glass Orchard", "The Last Ferry"),
				column(fiction, R.id.title_text_view));
		assertEquals("Whitley, Sara", column(fiction, R.id.author_text_view).get(3));

		// The list has a footer, so its adapter is wrapped and the last position is the footer,
		// which links to the list provider's developer page.
		HeaderViewListAdapter withFooter = (HeaderViewListAdapter) fiction.getAdapter();
		withFooter.getView(withFooter.getCount() - 1, null, fiction).performClick();
		assertEquals("http://developer.nytimes.com", shadowOf(main).getNextStartedActivity().getDataString());

		// Position 1 opens the details of the second book, Night Market.
		shadowOf(fiction).performItemClick(1);
		BookListDetailsActivity details = open(main, BookListDetailsActivity.class);
		assertEquals("Night Market", text(details, R.id.title_text_view));

		// Row 0 goes back to Home, where the Nonfiction button opens the second list.
		shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(0);
		ShadowLooper.idleMainLooper();
		tap(main, "Nonfiction Best Sellers");
		ShadowLooper.idleMainLooper();
		ListView nonfiction = lookedUp((ListView) main.findViewById(R.id.container).findViewById(android.R.id.list),
				"http://127.0.0.1:18765/lists/combined-nyt-nonfiction");
		assertEquals(Arrays.asList("Quiet Habits", "The Builders' Year", "Gardens of the Delta", "A History of River Towns"),
				column(nonfiction, R.id.title_text_view));
	}

	@Test
	public void listBookDetailsShowTheCatalogItemWithHoldingsReviewsAndHold() throws Exception {
		// Fetching directly caches the list so the details screen can read position 0; null means
		// the fetch succeeded.
		assertNull(BestSellersFetcher.fetchBookList(FICTION, "Fiction Best Sellers"));
		Intent intent = new Intent().putExtra("position", 0).putExtra("list_url", FICTION);
		BookListDetailsActivity details = Robolectric.buildActivity(BookListDetailsActivity.class, intent).setup().get();
		// The publisher arrives with the catalog lookup, after the title, hence the wait.
		waitFor(() -> "Bayou Press".equals(text(details, R.id.publisher_text_view)));
		assertEquals("The River Keeper", text(details, R.id.title_text_view));
		assertEquals("9780000000017 (hardcover)", text(details, R.id.isbn_text_view));
		// Hold stays disabled while no patron is logged in.
		assertFalse(details.findViewById(R.id.hold_button).isEnabled());
		// Three Nexts step from position 0 to 3, a book the catalog lacks, so its call number
		// reads Not in library and Holdings is disabled.
		tap(details, "Next");
		tap(details, "Next");
		tap(details, "Next");
		assertEquals("The Glass Orchard", text(details, R.id.title_text_view));
		assertEquals("Not in library", text(details, R.id.call_number_text_view));
		assertFalse(details.findViewById(R.id.holdings_button).isEnabled());
		// Two Previous steps return to position 1, and the lookup refills its publisher.
		tap(details, "Previous");
		tap(details, "Previous");
		waitFor(() -> "Lantern House".equals(text(details, R.id.publisher_text_view)));
		assertEquals("Night Market", text(details, R.id.title_text_view));

		// Holdings lists the branches holding the book, and picking West Branch opens that
		// branch's copies.
		tap(details, "Holdings");
		HoldingsByLibrary branches = open(details, HoldingsByLibrary.class);
		ListView branchList = (ListView) branches.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Main Library", "West Branch"), column(branchList, R.id.library_text_view));
		shadowOf(branchList).performItemClick(1);
		HoldingsList copies = open(branches, HoldingsList.class);
		assertEquals(Arrays.asList("Adult Fiction"), column((ListView) copies.findViewById(android.R.id.list), R.id.collection_name_text_view));

		tap(details, "Reviews");
		ReviewActivity reviews = open(details, ReviewActivity.class);
		// One positive review out of one gives 100 percent.
		assertEquals("(+)  100%     1/1", text(reviews, R.id.positive_statistics_text_view));
		assertEquals(Arrays.asList("(+) Warm and funny"), column((ListView) reviews.findViewById(R.id.results_list_view), R.id.review_title_text_view));

		// After the direct login, the Next and Previous round trip redraws Night Market so the
		// screen sees the login before Place Hold is tapped.
		assertNull(new LoginRequest(KeyManager.getAppKeys(), "21234000012345", "1234").validateLogin());
		tap(details, "Next");
		tap(details, "Previous");
		tap(details, "Place Hold");
		AlertDialog question = dialog("Hold Request?");
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The hold is placed for pickup at the patron's assigned branch, Main Library.
		assertTrue(String.valueOf(shadowOf(dialog("Hold Request")).getMessage()).startsWith("Hold placed on Night Market for pickup at Main Library."));
	}

	@Test
	public void screensOfAListNoLongerCachedCloseWithoutFetchingIt() {
		// This URL was never fetched, as after a process restart; each screen finishes at once,
		// and the last check shows none of them fetched the list.
		Intent intent = new Intent().putExtra("position", 0).putExtra("list_url", FICTION + "?restarted");
		assertTrue(Robolectric.buildActivity(BookListDetailsActivity.class, intent).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(HoldingsByLibrary.class, intent).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(HoldingsList.class, intent).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(ReviewActivity.class, intent).setup().get().isFinishing());
		assertFalse(BookDataCache.hasList(FICTION + "?restarted"));

		// Built without extras and taken through pause, stop and restart, the details screen must
		// not throw.
		Robolectric.buildActivity(BookListDetailsActivity.class).setup().pause().stop().restart();
		// Without extras the review screen titles itself Unsupported call.
		assertEquals("Unsupported call", Robolectric.buildActivity(ReviewActivity.class).setup().get().getTitle().toString());
	}

	@Test
	public void relatedTitlesListNoveListsSuggestionsWithTheirReasons() throws Exception {
		// A related_isbn extra makes the list show suggestions for that book, titled from
		// list_title.
		Intent intent = new Intent().putExtra("list_title", "Books similar to The River Keeper").putExtra("related_isbn", "9780000000017");
		BestSellersBookList related = Robolectric.buildActivity(BestSellersBookList.class, intent).setup().get();
		ListView list = (ListView) related.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("The Last Ferry", "Salt and Cypress", "The Glass Orchard"), column(list, R.id.title_text_view));
		assertEquals("Books similar to The River Keeper", related.getTitle().toString());

		shadowOf(list).performItemClick(0);
		BookListDetailsActivity details = open(related, BookListDetailsActivity.class);
		// The first suggestion shows its reason; after two Nexts the third has none and its row is
		// hidden.
		assertEquals("Same author, same river setting", text(details, R.id.suggest_reason_text_view));
		assertEquals(View.VISIBLE, details.findViewById(R.id.suggest_reason_table_row).getVisibility());
		tap(details, "Next");
		tap(details, "Next");
		assertEquals(View.GONE, details.findViewById(R.id.suggest_reason_table_row).getVisibility());

		// An ISBN with no suggestions shows a dialog named after the list, and its neutral button
		// finishes the activity.
		intent = new Intent().putExtra("list_title", "Books similar to Night Market").putExtra("related_isbn", "9780000000048");
		BestSellersBookList none = Robolectric.buildActivity(BestSellersBookList.class, intent).setup().get();
		AlertDialog empty = dialog("Books similar to Night Market");
		assertEquals("No books found.", String.valueOf(shadowOf(empty).getMessage()));
		empty.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(none.isFinishing());
	}
}
