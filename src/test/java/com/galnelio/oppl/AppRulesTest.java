/*
 * Checks rules without driving the main screens: search history and account storage in
 * AccountDataCache, Polaris request errors, key and branch XML parsing, branch fetching, barcode
 * drawing, error dialogs and analytics logging. AccountDataCache keeps its state in static fields,
 * so setUp clears the session, and tests that need keys or a server start them themselves. Several
 * tests set static cache fields directly instead of logging in, which makes the order of
 * assignments and calls within each test matter.
 */
package com.galnelio.oppl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.alerts.ErrorLogger;
import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.circulation.ItemsOutRequest;
import com.galnelio.oppl.circulation.PolarisCredentials;
import com.galnelio.oppl.display.BarcodeView;
import com.galnelio.oppl.keys.KeyManager;
import com.galnelio.oppl.keys.KeyXmlParser;
import com.galnelio.oppl.libraries.Branch;
import com.galnelio.oppl.libraries.LibraryLocationsFetcher;
import com.galnelio.oppl.libraries.LibraryLocationsXmlParser;
import com.galnelio.oppl.libraries.LibraryRegistry;

import java.util.Arrays;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** The rules under the account, history, keys, branches, barcode, alerts and tracking. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
	/**
	 * The Robolectric application, passed wherever AccountDataCache reads or writes stored data.
	 */
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		AccountDataCache.clearSession();
	}

	@Test
	public void historyFoldsCaseKeepsNewestFirstAndMovesToThePatronOnLogin() {
		// Entries are lower-cased and a repeat moves to the front: Dune gives [dune], Emma gives
		// [emma, dune], and dune again gives [dune, emma] instead of a duplicate.
		AccountDataCache.addHistory(context, "Dune");
		AccountDataCache.addHistory(context, "Emma");
		AccountDataCache.addHistory(context, "dune");
		assertEquals(Arrays.asList("dune", "emma"), AccountDataCache.getHistory(context));
		// Removal ignores case, so EMMA removes emma.
		AccountDataCache.removeHistory(context, "EMMA");
		assertEquals(Arrays.asList("dune"), AccountDataCache.getHistory(context));

		// Once a patron is valid, history goes to that patron's own list: old is stored there
		// while dune stays in the anonymous list.
		AccountDataCache.validPatron = true;
		AccountDataCache.barcode = "2123";
		AccountDataCache.addHistory(context, "old");
		// moveHistory puts the anonymous entries ahead of the patron's, so [dune] and [old] become
		// [dune, old].
		AccountDataCache.moveHistory(context);
		assertEquals(Arrays.asList("dune", "old"), AccountDataCache.getHistory(context));
		AccountDataCache.clearHistory(context);
		assertTrue(AccountDataCache.getHistory(context).isEmpty());
		// With no valid patron the anonymous list is read, and it is empty after the move and the
		// clear.
		AccountDataCache.validPatron = false;
		assertTrue(AccountDataCache.getHistory(context).isEmpty());
	}

	@Test
	public void accountIsSavedLoadedRememberedAndCleared() {
		AccountDataCache.barcode = "2123";
		AccountDataCache.validPatron = true;
		AccountDataCache.assignedBranchName = "Main Library";
		// The barcode and branch are stored, and loadAccount restores them after clearSession and
		// returns true, but remember stays false until rememberAccount is called.
		AccountDataCache.saveAccount(context);
		AccountDataCache.clearSession();
		assertTrue(AccountDataCache.loadAccount(context));
		assertEquals("2123", AccountDataCache.barcode);
		assertFalse(AccountDataCache.remember);

		AccountDataCache.rememberAccount(context);
		AccountDataCache.clearSession();
		AccountDataCache.loadAccount(context);
		assertTrue(AccountDataCache.remember);

		// After clearAccount nothing can be loaded and the barcode reads empty, while
		// assignedBranchName still holds Main Library after both the clear and the failed load.
		AccountDataCache.clearAccount(context);
		AccountDataCache.clearSession();
		assertFalse(AccountDataCache.loadAccount(context));
		assertEquals("", AccountDataCache.barcode);
		assertFalse(AccountDataCache.remember);
		assertEquals("Main Library", AccountDataCache.assignedBranchName);
	}

	@Test
	public void polarisRequestsExplainLoginRefusalUnreachableServersAndMissingKeys() throws Exception {
		TestSupport.startBehindKeyCheck();
		// Without a valid patron the request fails with a login message.
		assertEquals("You must login to view your current items. Please login and try again.",
				new ItemsOutRequest(KeyManager.getAppKeys()).load().getMessage());
		AccountDataCache.validPatron = true;
		AccountDataCache.barcode = "21234000012345";
		AccountDataCache.pin = "0000";
		// A wrong PIN reaches the server but is refused, which is reported as a retrieval problem
		// rather than a connection problem.
		assertEquals("Problem retrieving library resource. Please try again later.", new ItemsOutRequest(KeyManager.getAppKeys()).load().getMessage());
		// Port 1 on the local host refuses connections, which gives the connection message
		// instead.
		PolarisCredentials nowhere = new PolarisCredentials("http://127.0.0.1:1/", "http://127.0.0.1:1/", "a", "s");
		assertEquals("Problem connecting to library resource. Make sure you have data enabled, or try again later.",
				new ItemsOutRequest(nowhere).load().getMessage());
		// Missing credentials, or credentials with an empty second URL, both fail with the KG-02
		// message.
		assertEquals("Initialization failed. Error code KG-02.", new ItemsOutRequest(null).load().getMessage());
		assertEquals("Initialization failed. Error code KG-02.", new ItemsOutRequest(new PolarisCredentials("http://h/", "", "a", "s")).load().getMessage());
	}

	@Test
	public void aPlainKeyDocumentGivesCredentialsAndKeyInfo() throws Exception {
		KeyXmlParser parser = new KeyXmlParser();
		// Values are trimmed, so ' OWL ' becomes OWL and ' 11 ' becomes 11, and an absent element
		// such as shareApkEmailBody stays null.
		parser.parse("<UpdateAppKeys><polarisSVR> http://h/1/ </polarisSVR><polarisSIG>http://h/1/</polarisSIG><polarisAccessKey> OWL </polarisAccessKey>"
				+ "<polarisKEY>secret</polarisKEY><shareApkUrl>http://h/app</shareApkUrl><mapInitZoom> 11 </mapInitZoom></UpdateAppKeys>");
		assertTrue(parser.getAppKeys().isConfigured());
		assertEquals("http://h/1/", parser.getAppKeys().getBaseUrl());
		assertEquals("OWL", parser.getAppKeys().getAccessId());
		assertEquals("http://h/app", parser.getKeyInfo().shareApkUrl);
		assertEquals("11", parser.getKeyInfo().mapInitZoom);
		assertNull(parser.getKeyInfo().shareApkEmailBody);
		// A document with only the server URL is not configured, so nothing from the previous
		// parse carries over.
		parser.parse("<UpdateAppKeys><polarisSVR>http://h/</polarisSVR></UpdateAppKeys>");
		assertFalse(parser.getAppKeys().isConfigured());
	}

	@Test
	public void branchLocationsAreParsedFetchedAndFoundByName() throws Exception {
		// The name is trimmed to Main, coordinates stay text such as -92.1, and the second
		// library, with only a name, keeps a null latitude.
		List libraries = new LibraryLocationsXmlParser().parse("<libraries><library><name> Main </name><libraryid>3</libraryid>"
				+ "<latitude>32.5</latitude><longitude>-92.1</longitude><phone>555</phone></library><library><name>Van</name></library></libraries>");
		Branch main = (Branch) libraries.get(0);
		assertEquals(2, libraries.size());
		assertEquals("Main", main.name);
		assertEquals("3", main.libraryId);
		assertEquals("-92.1", main.longitude);
		assertNull(((Branch) libraries.get(1)).latitude);

		StandInServer.start();
		// fetchLocations returns null on success and fills LibraryRegistry, which then finds West
		// Branch by name with libraryId 4.
		assertNull(LibraryLocationsFetcher.fetchLocations());
		assertEquals("4", LibraryRegistry.findByName("West Branch").libraryId);
		assertNull(LibraryRegistry.findByName("Nowhere"));
		StandInServer.stop();
		// With the server stopped the fetch returns an error whose message starts with the
		// connection text, and the registry is left empty.
		assertTrue(LibraryLocationsFetcher.fetchLocations().getMessage().startsWith("Problem connecting to locations resource."));
		assertFalse(LibraryRegistry.hasLibraries());
	}

	/**
	 * Draws a fresh BarcodeView straight onto a white bitmap of the given size, so dark pixels can
	 * only come from the view.
	 */
	private static Bitmap drawn(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		new BarcodeView(RuntimeEnvironment.getApplication()).draw(new Canvas(bitmap));
		return bitmap;
	}

	private static boolean dark(Bitmap bitmap, int x, int y) {
		// A pixel is dark when its red channel is below half, which separates black bars from the
		// white background.
		return Color.red(bitmap.getPixel(x, y)) < 128;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void barcodeUnitsComeFromTheLongSideAndTheCodeIsCentred() {
		AccountDataCache.barcode = "123";
		// At 440 by 200 the first bar starts exactly at x 165 and its top exactly at y 40; each
		// pair of checks pins an edge to one pixel.
		Bitmap landscape = drawn(440, 200);
		assertFalse(dark(landscape, 164, 100));
		assertTrue(dark(landscape, 165, 100));
		assertTrue(dark(landscape, 165, 40));
		assertFalse(dark(landscape, 165, 39));
		boolean digits = false;
		// The digits are drawn below the bars, somewhere in the band from x 200 to 239 and y 162
		// to 182.
		for (int x = 200; x < 240; x++) {
			for (int y = 162; y < 183; y++) {
				digits |= dark(landscape, x, y);
			}
		}
		assertTrue(digits);

		// Turned to 200 by 440, the same edge moves to y 165 on the middle column, so the code
		// follows the long side.
		Bitmap portrait = drawn(200, 440);
		assertTrue(dark(portrait, 100, 165));
		assertFalse(dark(portrait, 100, 164));

		// A 200 by 100 bitmap is too small, so the middle row stays white from edge to edge.
		Bitmap tooSmall = drawn(200, 100);
		for (int x = 0; x < 200; x++) {
			assertFalse(dark(tooSmall, x, 50));
		}
	}

	private static String shown(Activity activity, Exception error) {
		AlertHelper.showError(activity, "Title", error);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void errorDialogsReplace401And404AndShowOtherMessages() {
		Activity activity = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
		// A null error must show nothing; it is checked first because later calls leave dialogs
		// that getLatestAlertDialog would still return.
		assertNull(shown(activity, null));
		// 401 and 404 replace the server's text with fixed messages, while a 500 or a plain
		// exception shows its own message.
		assertEquals("Unable to complete request, please ensure you have a valid login.", shown(activity, new HttpResponseException(401, "Unauthorized")));
		assertEquals("Unable to contact server, please try again", shown(activity, new HttpResponseException(404, "Not Found")));
		HttpResponseException serverError = new HttpResponseException(500, "Server Error");
		assertEquals(serverError.getMessage(), shown(activity, serverError));
		assertEquals("boom", shown(activity, new Exception("boom")));
	}

	@Test
	public void trackedParametersPairKeysWithValuesAndErrorsReachTheAnalytics() {
		// Keys and values alternate after the event name: list_title pairs with Fiction, and the
		// trailing search_execute_terms, which has no value, is left out of the logged map.
		EventTracker.trackWithParams(context, R.string.view_list, R.string.list_title, "Fiction", R.string.search_execute_terms);
		ErrorLogger.logErrorDetail("Search", "page", "2", new IllegalStateException("late"));
		List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("FlurryAgent");
		// The event and the error are the last two FlurryAgent entries, in the order they were
		// sent, and the error line joins its parts as Search.page(2) followed by the message and
		// exception class.
		assertTrue(logged.get(logged.size() - 2).msg.endsWith("event View List {List Title=Fiction}"));
		assertTrue(logged.get(logged.size() - 1).msg.endsWith("error page: Search.page(2) late [IllegalStateException]"));
	}
}
