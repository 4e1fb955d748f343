/*
 * Drives the search screens end to end under Robolectric. Each test types terms into Search and
 * taps its button, then follows each started intent into SearchResult, SearchHistory, Details and
 * the holdings and review screens. What they list is checked against the catalog that
 * StandInServer answers with. setUp runs first, so every test starts with fresh server data,
 * credentials already in KeyManager, and no cached session or history. Results come from
 * background work, so each read of a list waits through waitFor until an adapter appears.
 */
package com.galnelio.oppl;

import static com.galnelio.oppl.TestSupport.column;
import static com.galnelio.oppl.TestSupport.open;
import static com.galnelio.oppl.TestSupport.tap;
import static com.galnelio.oppl.TestSupport.text;
import static com.galnelio.oppl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnelio.oppl.activities.ContentCafeReviewActivity;
import com.galnelio.oppl.circulation.LoginRequest;
import com.galnelio.oppl.keys.KeyManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 6, 7 and 8: catalog search, search history and result details. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		// Credentials go straight into KeyManager, so the search screens never wait on or fail the
		// key set-up that StartUpTest covers.
		TestSupport.startBehindKeyCheck();
		// Clears the session so login state and history from an earlier test cannot leak in;
		// cleaningTheQueryCanLeaveNothingToSearch relies on history holding only its own term.
		AccountDataCache.clearSession();
	}

	/**
	 * Builds a fresh Search activity and runs one search on it; the caller still has to pick up
	 * the started SearchResult with results.
	 */
	private static Search search(String terms, int format) {
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		searchAgain(search, terms, format);
		return search;
	}

	/**
	 * Sets both the text and the format spinner position before tapping, because the search reads
	 * both; the tests expect position 1 to narrow "river" from four hits to three.
	 */
	private static void searchAgain(Search search, String terms, int format) {
		((EditText) search.findViewById(R.id.search_edit_text)).setText(terms);
		((Spinner) search.findViewById(R.id.format_spinner)).setSelection(format);
		tap(search, "Search");
	}

	/**
	 * Waits until the list has an adapter or the progress dialog has closed, so a search with no
	 * hits, which gets no adapter, returns instead of timing out.
	 */
	private static SearchResult results(Search search) throws InterruptedException {
		SearchResult results = open(search, SearchResult.class);
		waitFor(() -> ((ListView) results.findViewById(R.id.results_list_view)).getAdapter() != null || !results.progressDialog.isShowing());
		return results;
	}

	@Test
	public void searchListsTheCatalogsHitsMostPopularFirst() throws Exception {
		// The surrounding spaces and capital letter are passed as typed; the four titles come back
		// in popularity order, with the audio edition of "The River Keeper" listed apart from the
		// book.
		SearchResult results = results(search("  River ", 0));
		ListView list = (ListView) results.findViewById(R.id.results_list_view);
		assertEquals(Arrays.asList("The River Keeper", "The Last Ferry", "A History of River Towns", "The River Keeper"),
				column(list, R.id.title_text_view));
		assertEquals(Arrays.asList("Book", "Book", "Book", "Audio Book"), column(list, R.id.format_text_view));

		// Adapters are compared by identity: paging installs a new adapter, so waiting for a
		// different instance is how the test knows the other page arrived.
		ListAdapter firstPage = list.getAdapter();
		shadowOf(results).clickMenuItem(R.id.menu_next);
		waitFor(() -> list.getAdapter() != firstPage);
		assertEquals("The River Keeper", column(list, R.id.title_text_view).get(0));
		ListAdapter nextPage = list.getAdapter();
		shadowOf(results).clickMenuItem(R.id.menu_previous);
		waitFor(() -> list.getAdapter() != nextPage);
		// Going back restores the first page's four rows.
		assertEquals(4, list.getAdapter().getCount());

		ListView books = (ListView) results(search("river", 1)).findViewById(R.id.results_list_view);
		assertEquals(3, books.getAdapter().getCount());
		// The "&" must reach the server without breaking the query, since both editions of "Salt
		// and Cypress" are expected.
		ListView salt = (ListView) results(search("salt & cypress", 0)).findViewById(R.id.results_list_view);
		assertEquals(Arrays.asList("Salt and Cypress", "Salt and Cypress"), column(salt, R.id.title_text_view));
	}

	@Test
	public void cleaningTheQueryCanLeaveNothingToSearch() {
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		EditText field = (EditText) search.findViewById(R.id.search_edit_text);
		// Pressing Enter strips the quotes and the plus sign, so "\"war\"+peace" becomes
		// "warpeace". The cleaned text is written back to the field before SearchResult starts.
		field.setText("\"war\"+peace");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("warpeace", field.getText().toString());
		assertEquals(SearchResult.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		((Spinner) search.findViewById(R.id.format_spinner)).setSelection(2);
		// Reset empties the terms and moves the format spinner from position 2 back to 0.
		shadowOf(search).clickMenuItem(R.id.menu_option_reset);
		assertEquals("", field.getText().toString());
		assertEquals(0, ((Spinner) search.findViewById(R.id.format_spinner)).getSelectedItemPosition());

		// A query made only of characters that cleaning strips, plus spaces, leaves nothing to
		// search. No activity starts and history still holds only "warpeace".
		searchAgain(search, " \"'+% ", 0);
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals(Arrays.asList("warpeace"), AccountDataCache.getHistory(search));
	}

	@Test
	public void aSearchWithNoHitsShowsAnErrorThatClosesTheResults() throws Exception {
		SearchResult results = results(search("zebra", 0));
		// The error is an alert raised by SearchResult; pressing its neutral button and idling the
		// looper must finish the results screen.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No search results were found.", shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(results.isFinishing());
	}

	@Test
	public void historyListsTermsNewestFirstAndReturnsTheChosenOne() throws Exception {
		// Two searches on one Search activity make two history entries, stored in lower case, so
		// "Ferry" is listed as "ferry".
		Search search = search("Ferry", 0);
		searchAgain(search, "delta", 0);
		shadowOf(search).clickMenuItem(R.id.menu_option_history);
		// SearchHistory is started for a result, so the test builds it from the captured intent
		// and later hands its result intent back to Search by hand.
		ShadowActivity.IntentForResult request = shadowOf(search).getNextStartedActivityForResult();
		SearchHistory history = Robolectric.buildActivity(SearchHistory.class, request.intent).setup().get();
		ListView list = (ListView) history.findViewById(android.R.id.list);
		// Column id 0 reads the row view itself as the TextView, since these rows have no child
		// with an id.
		assertEquals(Arrays.asList("delta", "ferry"), column(list, 0));

		// Row 1 is "ferry" because the newest term comes first; choosing it finishes the history
		// screen, and Search copies the term into its field.
		shadowOf(list).performItemClick(1);
		assertTrue(history.isFinishing());
		shadowOf(search).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
		assertEquals("ferry", ((EditText) search.findViewById(R.id.search_edit_text)).getText().toString());

		history = Robolectric.buildActivity(SearchHistory.class).setup().get();
		list = (ListView) history.findViewById(android.R.id.list);
		// getMenuInfo is overridden to report position 0, as a long press on the first row would,
		// so the delete removes "delta".
		history.onContextItemSelected(new RoboMenuItem(R.id.history_delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		assertEquals(Arrays.asList("ferry"), column(list, 0));

		// After clearing, a freshly created and prepared options menu must show the clear item
		// disabled.
		shadowOf(history).clickMenuItem(R.id.menu_option_clear_search_history);
		Menu menu = new RoboMenu(history);
		history.onCreateOptionsMenu(menu);
		history.onPrepareOptionsMenu(menu);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(menu.findItem(R.id.menu_option_clear_search_history).isEnabled());
		assertTrue(AccountDataCache.getHistory(history).isEmpty());
	}

	@Test
	public void detailsShowTheResultWithHoldingsReviewsAndHolds() throws Exception {
		SearchResult results = results(search("river", 0));
		// Row 1 is "The Last Ferry", the second of four hits, and the Details title counts from 1,
		// hence "2/4".
		shadowOf((ListView) results.findViewById(R.id.results_list_view)).performItemClick(1);
		Details details = open(results, Details.class);
		assertEquals("The Last Ferry", text(details, R.id.title_text_view));
		assertEquals("Details - 2/4", details.getTitle().toString());
		// Before any login the hold button is disabled.
		assertFalse(details.findViewById(R.id.hold_button).isEnabled());
		tap(details, "Next");
		assertEquals("A History of River Towns", text(details, R.id.title_text_view));

		tap(details, "Holdings");
		// Holdings opens a per-branch summary; its first row leads to the list of copies at that
		// branch.
		HoldingsByLibrary branches = open(details, HoldingsByLibrary.class);
		ListView branchList = (ListView) branches.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Main Library", "Riverside Branch"), column(branchList, R.id.library_text_view));
		assertEquals(Arrays.asList("1", "1"), column(branchList, R.id.total_items_count_text_view));
		shadowOf(branchList).performItemClick(0);
		HoldingsList copies = open(branches, HoldingsList.class);
		ListView copyList = (ListView) copies.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Reference"), column(copyList, R.id.shelf_location_text_view));
		TextView status = (TextView) copyList.getAdapter().getView(0, null, copyList).findViewById(R.id.status_text_view);
		assertEquals("In", status.getText().toString());
		// An "In" status is drawn in green, rgb(0, 128, 0).
		assertEquals(Color.rgb(0, 128, 0), status.getCurrentTextColor());

		tap(details, "Reviews");
		ContentCafeReviewActivity reviews = open(details, ContentCafeReviewActivity.class);
		ListView reviewList = (ListView) reviews.findViewById(R.id.results_list_view);
		waitFor(() -> reviewList.getAdapter() != null);
		assertEquals(Arrays.asList("History Shelf"), column(reviewList, R.id.supplier));

		// Logging in through LoginRequest directly sets up the patron session that Place Hold
		// needs; null means the login succeeded.
		assertNull(new LoginRequest(KeyManager.getAppKeys(), "21234000012345", "1234").validateLogin());
		// Two Previous taps move from the third result back to the first, "The River Keeper".
		tap(details, "Previous");
		tap(details, "Previous");
		// The patron already has this title out, so a confirmation comes first. The positive
		// button sends the reply, and a second dialog reports the pickup branch and queue
		// position.
		tap(details, "Place Hold");
		AlertDialog question = TestSupport.dialog("Hold Request?");
		assertEquals("You have this title checked out. Do you want to place a hold anyway?", shadowOf(question).getMessage().toString());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog placed = TestSupport.dialog("Hold Request");
		assertEquals("Hold placed on The River Keeper for pickup at Main Library. You are number 2 in line.",
				shadowOf(placed).getMessage().toString());

		// Related passes the title's ISBN and a list title to the next screen as intent extras.
		tap(details, "Related");
		Intent related = shadowOf(details).getNextStartedActivity();
		assertEquals("9780000000017", related.getStringExtra("related_isbn"));
		assertEquals("Books similar to The River Keeper", related.getStringExtra("list_title"));
	}
}
