/*
 * Robolectric tests of the branch map, the about screen, the push settings screen and the options
 * menu shared by several screens. The map test logs in first, waits for the branch markers and
 * checks that accepting a branch updates AccountDataCache, the stored account and the marker
 * snippets. The push test changes the switches, stops the activity so it saves, reads the stored
 * PushPreferences back, then opens a new screen that must show the same values.
 */
package com.galnelio.oppl;

import static com.galnelio.oppl.TestSupport.dialog;
import static com.galnelio.oppl.TestSupport.tap;
import static com.galnelio.oppl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.galnelio.oppl.activities.AboutActivity;
import com.galnelio.oppl.circulation.LoginRequest;
import com.galnelio.oppl.keys.KeyManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 to 18: the branch map, about and share, push settings, and the shared menus. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBehindKeyCheck();
		AccountDataCache.clearSession();
	}

	/**
	 * Reads the titles or snippets of the markers the map has recorded, in the order they were
	 * added.
	 */
	private static List<String> markers(GoogleMap map, boolean snippets) {
		List<String> shown = new ArrayList<String>();
		for (Marker marker : map.markers) {
			shown.add(snippets ? marker.snippet : marker.title);
		}
		return shown;
	}

	@Test
	public void mapMarksTheBranchesAndSavesThePreferredOne() throws Exception {
		// A logged-in patron is needed so that tapping a marker's window offers to set the
		// preferred branch.
		assertNull(new LoginRequest(KeyManager.getAppKeys(), "21234000012345", "1234").validateLogin());
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// Markers are added once the branch locations arrive, hence the wait for all four.
		waitFor(() -> map.map.markers.size() == 4);
		assertEquals("[Main Library, West Branch, Riverside Branch, Sterlington Branch]", markers(map.map, false).toString());
		assertEquals("Tap to set as preferred pickup branch.", markers(map.map, true).get(1));
		// The camera starts on the branches at latitude 32.503808 and zoom 10.
		assertEquals(32.503808, map.map.cameraTarget.latitude, 1e-9);
		assertEquals(10f, map.map.cameraZoom, 0f);

		// Declining on Main Library leaves the preferred branch unset.
		map.map.infoWindowClickListener.onInfoWindowClick(map.map.markers.get(0));
		dialog("Main Library").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", AccountDataCache.preferredBranchId);

		// Accepting West Branch sets its libraryId 4 and changes only that marker's snippet; the
		// replace turns the unchanged snippets into null so the list reads plainly.
		map.map.infoWindowClickListener.onInfoWindowClick(map.map.markers.get(1));
		dialog("West Branch").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Your preferred branch has been set to West Branch", ShadowToast.getTextOfLatestToast());
		assertEquals("4", AccountDataCache.preferredBranchId);
		assertEquals("[null, Your preferred pickup branch., null, null]",
				markers(map.map, true).toString().replace("Tap to set as preferred pickup branch.", "null"));
		// The choice was also stored, since a reload after clearing the session restores the
		// branch name.
		AccountDataCache.clearSession();
		AccountDataCache.loadAccount(map);
		assertEquals("West Branch", AccountDataCache.preferredBranchName);
	}

	@Test
	public void aboutShowsTheTextAndSharesAndLinks() throws Exception {
		// The share link is set before the screen is built so the shared text ends with it.
		KeyManager.getKeyInfo().shareApkUrl = "http://127.0.0.1:18765/web/app";
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(shadowOf((WebView) about.findViewById(R.id.about_web_view)).getLastLoadDataWithBaseURL().data.contains("Cypress Bend Reading Network"));

		tap(about, "Share This App");
		// Share opens a chooser wrapping an email intent with a fixed subject.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("The library in your pocket", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(": http://127.0.0.1:18765/web/app"));

		// The other two buttons open their web pages.
		tap(about, "About the Developer");
		assertEquals("http://127.0.0.1:18765/web/galnelio", shadowOf(about).getNextStartedActivity().getDataString());
		tap(about, "Visit Our Website");
		assertEquals("http://127.0.0.1:18765/web/library", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void pushSettingsFollowTheirSwitchesAndAreSavedOnStop() {
		// Push starts off, and the sound and quiet time controls stay disabled until it is on.
		ActivityController<NotificationPreferences> controller = Robolectric.buildActivity(NotificationPreferences.class).setup();
		NotificationPreferences screen = controller.get();
		CheckBox push = (CheckBox) screen.findViewById(R.id.push_enabled);
		CheckBox sound = (CheckBox) screen.findViewById(R.id.sound_enabled);
		TimePicker start = (TimePicker) screen.findViewById(R.id.start_time);
		assertFalse(push.isChecked());
		assertFalse(sound.isEnabled());
		assertFalse(start.isEnabled());

		// Each switch enables the controls that depend on it, and quiet time must be on before its
		// start time can be set.
		push.performClick();
		assertTrue(sound.isEnabled());
		sound.performClick();
		screen.findViewById(R.id.quiet_time_enabled).performClick();
		assertTrue(start.isEnabled());
		start.setCurrentHour(22);
		start.setCurrentMinute(30);
		// Settings are saved when the activity stops, so pause and stop must run before the stored
		// values are read.
		controller.pause().stop();

		PushPreferences stored = PushManager.shared().getPreferences();
		assertTrue(stored.isPushEnabled());
		assertTrue(stored.isSoundEnabled());
		assertFalse(stored.isVibrateEnabled());
		Calendar quietStart = Calendar.getInstance();
		quietStart.setTime(stored.getQuietTimeInterval()[0]);
		assertEquals(22, quietStart.get(Calendar.HOUR_OF_DAY));

		// A new screen loads the stored values back into its controls.
		NotificationPreferences again = Robolectric.buildActivity(NotificationPreferences.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.sound_enabled)).isChecked());
		assertEquals(30, (int) ((TimePicker) again.findViewById(R.id.start_time)).getCurrentMinute());
	}

	/**
	 * Clicks the item, requires it to be handled, and returns the short class name of the activity
	 * it started.
	 */
	private static String opened(Activity activity, int item) {
		assertTrue(shadowOf(activity).clickMenuItem(item));
		return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void everyScreensMenuOpensTheSharedScreensAndUpGoesToTheParent() {
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		assertEquals(".Main", opened(search, R.id.menu_option_home));
		assertEquals(".MapActivity", opened(search, R.id.menu_option_map));
		assertEquals(".BarcodeActivity", opened(search, R.id.menu_option_barcode));
		assertEquals(".activities.AboutActivity", opened(search, R.id.menu_option_about));
		assertEquals(".Search", opened(search, R.id.menu_option_search));
		assertEquals(".SearchHistory", opened(search, R.id.menu_option_history));

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(".Search", opened(main, R.id.menu_option_search));
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		assertEquals(".activities.AboutActivity", opened(map, R.id.menu_option_about));

		// Up on the barcode screen is handled and leads to Main, its declared parent.
		BarcodeActivity barcode = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
		assertTrue(shadowOf(barcode).clickMenuItem(android.R.id.home));
		assertEquals(Main.class.getName(), NavUtils.getParentActivityName(barcode));
	}
}
