/*
 * Robolectric tests that drive the Main activity through its navigation drawer to log a patron in
 * and out and to open the account lists. Every helper reads views from the current main, so a test
 * that rebuilds the activity must reassign that field. Account state lives in static
 * AccountDataCache fields, which setUp clears so one test's login cannot leak into the next.
 * Drawer positions are fixed indexes: 5 is the Log In or My Account row, 6 Barcode, 7 items, 8
 * fees, 9 holds and 10 reading history, and the rows from 6 on appear only after a login.
 */
package com.galnelio.oppl;

import static com.galnelio.oppl.TestSupport.column;
import static com.galnelio.oppl.TestSupport.dialog;
import static com.galnelio.oppl.TestSupport.tap;
import static com.galnelio.oppl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 14, and the drawer rows that follow a login: the patron's account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Main main;

	@Before
	public void setUp() throws Exception {
		// Both steps run before Main is built, so the new activity starts with the key check
		// running and no patron signed in.
		TestSupport.startBehindKeyCheck();
		AccountDataCache.clearSession();
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	/** The drawer's rows once the user opens it again; the drawer hands its opening to the toggle. */
	private List<String> drawerRows() {
		ListView list = (ListView) main.findViewById(R.id.navigation_drawer);
		// Calls the toggle's opened callback by hand so the rows are rebuilt for the current login
		// before TestSupport reads them.
		main.mNavigationDrawerFragment.drawerToggle.onDrawerOpened(list);
		return TestSupport.drawerRows(main);
	}

	private void drawerRow(int position) {
		shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(position);
		// Idling the main looper runs the work the click posted before the caller looks for the
		// views it produced.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void logIn(String barcode, String pin, boolean remember) throws Exception {
		// Row 5 reads Log In while no patron is signed in and opens the form holding these two
		// fields.
		drawerRow(5);
		((EditText) main.findViewById(R.id.barcode_edit_text)).setText(barcode);
		((EditText) main.findViewById(R.id.pin_edit_text)).setText(pin);
		if (remember) {
			// performClick toggles the box, so this assumes it starts unchecked, as the remember
			// flag is false by default.
			main.findViewById(R.id.remember_login_checkbox).performClick();
		}
		tap(main, "Log In");
		// Waiting on the button relies on it being disabled while the request runs; once it is
		// enabled again the attempt has finished, whether it passed or failed.
		waitFor(() -> main.findViewById(R.id.login_button).isEnabled());
	}

	private ListView accountList(int row) throws Exception {
		drawerRow(row);
		// The list sits inside the fragment placed in the container and gets its adapter only
		// after the account request returns, hence the wait.
		ListView list = (ListView) main.findViewById(R.id.container).findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private String shown(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void logInRemembersThePatronAndLogOutForgetsThem() throws Exception {
		// A wrong PIN must leave the form visible and explain the refusal in a dialog.
		logIn("21234000012345", "9999", false);
		assertEquals("Ensure your log in information is correct or that you have data enabled, and then try again.",
				String.valueOf(shadowOf(dialog("Unable to Log in")).getMessage()));
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());

		// The right PIN with remember checked hides the form, fills the account fields and adds
		// rows 6 to 10 to the drawer.
		logIn("21234000012345", "1234", true);
		assertEquals("Log in successful.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());
		assertEquals("Barcode: 21234000012345", shown(R.id.barcode_text_view));
		assertEquals("Assigned branch: Main Library", shown(R.id.assigned_branch_text_view));
		assertEquals("Pickup at assigned branch.", shown(R.id.preferred_branch_text_view));
		assertEquals("Account Expiry: June-30-2028", shown(R.id.account_expiry_text_view));
		assertEquals(Arrays.asList("Home", "Fiction Best Sellers", "Nonfiction Best Sellers", "Map", "Account", "My Account", "Barcode",
				"Current Items", "Current Fees", "Holds", "Reading History"), drawerRows());

		// Clearing the session and building a new Main acts as a restart: the patron comes back
		// only because remember stored the account.
		AccountDataCache.clearSession();
		main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(AccountDataCache.validPatron);
		assertEquals("21234000012345", AccountDataCache.barcode);

		drawerRow(5);
		// Log Out shows the form again, and the failed loadAccount after it proves the stored
		// account was removed as well, not just the session.
		tap(main, "Log Out");
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
		AccountDataCache.clearSession();
		assertTrue(!AccountDataCache.loadAccount(main));
		assertEquals("Log In", drawerRows().get(5));
	}

	@Test
	public void itemsOutAreListedAndRenewed() throws Exception {
		logIn("21234000012345", "1234", false);
		ListView items = accountList(7);
		assertEquals(Arrays.asList("The River Keeper", "Storm Season"), column(items, R.id.title));
		assertEquals(Arrays.asList("December-22-2026", "December-17-2026"), column(items, R.id.due_date_text_view));
		assertEquals(Arrays.asList("West Branch", "Main Library"), column(items, R.id.loaning_branch_name));

		// getView with no convert view builds a fresh row for the first item, whose renew button
		// acts on that item.
		items.getAdapter().getView(0, null, items).findViewById(R.id.item_renew).performClick();
		dialog("Item Renew Successful");
		// Re-reading the column after a successful renewal shows a new due date, so the list is
		// refreshed in place.
		assertTrue(!"December-22-2026".equals(column(items, R.id.due_date_text_view).get(0)));
		// The second item has reached its renewal limit, so the server's refusal text is shown in
		// a dialog.
		items.getAdapter().getView(1, null, items).findViewById(R.id.item_renew).performClick();
		assertEquals("Renewal limit reached: this item has been renewed 2 times.", String.valueOf(shadowOf(dialog("Item Renew")).getMessage()));
	}

	@Test
	public void feesAreListedAsCurrency() throws Exception {
		logIn("21234000012345", "1234", false);
		ListView fees = accountList(8);
		assertEquals(Arrays.asList("Overdue", "Lost item processing"), column(fees, R.id.reason_text_view));
		assertEquals(Arrays.asList("$1.50", "$2.25"), column(fees, R.id.amount_text_view));
		assertEquals("November-03-2026", column(fees, R.id.fee_date_text_view).get(0));

		AccountDataCache.clearSession();
		// The second patron has no fees, so the fragment shows its empty message and an adapter
		// with zero rows rather than no adapter.
		logIn("21234000067890", "4321", false);
		accountList(8);
		TextView empty = (TextView) main.findViewById(R.id.container).findViewById(R.id.empty_message);
		assertEquals("Your account has no fees at this time.", empty.getText().toString());
		assertEquals(0, ((ListView) main.findViewById(R.id.container).findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void holdsAreListedWithoutCancelledOnesAndCanBeCancelled() throws Exception {
		// The default locale is German, yet the statuses are still expected in English, so the
		// status text must not follow the locale.
		Locale.setDefault(Locale.GERMANY);
		logIn("21234000012345", "1234", false);
		ListView holds = accountList(9);
		assertEquals(Arrays.asList("Night Market", "Quiet Habits"), column(holds, R.id.item_title_text_view));
		assertEquals(Arrays.asList("Pending", "Held"), column(holds, R.id.status_text_view));
		// The held item's cancel button is hidden, while the pending one's is used below.
		assertEquals(View.GONE, holds.getAdapter().getView(1, null, holds).findViewById(R.id.item_hold_cancel).getVisibility());

		holds.getAdapter().getView(0, null, holds).findViewById(R.id.item_hold_cancel).performClick();
		dialog("Cancel Hold Successful");
		// The cancelled hold leaves the open list at once, and reopening row 9 fetches the holds
		// again without it.
		assertEquals(Arrays.asList("Quiet Habits"), column(holds, R.id.item_title_text_view));
		assertEquals(Arrays.asList("Quiet Habits"), column(accountList(9), R.id.item_title_text_view));
	}

	@Test
	public void readingHistoryIsListedNewestFirst() throws Exception {
		logIn("21234000012345", "1234", false);
		ListView history = accountList(10);
		// The newest checkout comes first, and its date is formatted as month name, day and year.
		assertEquals(Arrays.asList("Songs from the Levee", "Salt and Cypress", "A History of River Towns"), column(history, R.id.title_text_view));
		assertEquals("September-20-2026", column(history, R.id.checked_out_date_text_view).get(0));
	}

	@Test
	public void theBarcodeRowShowsThePatronsCard() throws Exception {
		logIn("21234000012345", "1234", false);
		// Refreshes the drawer after the login so row 6 is Barcode before it is clicked.
		drawerRows();
		drawerRow(6);
		// The Barcode row starts BarcodeActivity, whose barcode view must be shown for the
		// signed-in patron.
		BarcodeActivity barcode = TestSupport.open(main, BarcodeActivity.class);
		assertTrue(barcode.barcodeView.isShown());
	}
}
