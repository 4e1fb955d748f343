/*
 * Shared helpers for the Robolectric tests. startBehindKeyCheck starts StandInServer and writes
 * credentials into KeyManager's static fields by reflection. The other helpers poll the main
 * looper until background work shows, open the next screen from the last started intent, press
 * buttons by label and read list rows as text. Every wait goes through waitFor, which fails the
 * test after 15 seconds.
 */
package com.galnelio.oppl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelio.oppl.circulation.PolarisCredentials;
import com.galnelio.oppl.keys.KeyInfoData;
import com.galnelio.oppl.keys.KeyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Starts the stand-in servers and waits for the app's background work, as the host would run it. */
public final class TestSupport {
	/**
	 * Static helpers only; no instances.
	 */
	private TestSupport() {
	}

	/**
	 * Starts the stand-in servers with fresh data and, behind the key check, hands KeyManager the
	 * stand-in PAPI's credentials, as a successful key set-up would.
	 */
	public static void startBehindKeyCheck() throws Exception {
		StandInServer.start();
		JSONObject papi = StandInServer.papiSettings();
		Context context = RuntimeEnvironment.getApplication();
		// The host and port come from the app's key_info_data_url string and the base path from
		// StandInServer's settings, so app and test reach the same server. The same base fills
		// both URL fields of PolarisCredentials.
		Uri keyServer = Uri.parse(context.getString(R.string.key_info_data_url));
		String base = "http://" + keyServer.getHost() + ":" + keyServer.getPort() + papi.getString("basePath");
		setKeys(new KeyInfoData(), new PolarisCredentials(base, base, papi.getString("accessId"), papi.getString("secret")));
	}

	/**
	 * Writes KeyManager's private static fields keyInfo and appKeys; passing null for both empties
	 * them. The names must match KeyManager's fields, or getDeclaredField throws
	 * NoSuchFieldException.
	 */
	public static void setKeys(KeyInfoData keyInfo, PolarisCredentials appKeys) throws Exception {
		Field info = KeyManager.class.getDeclaredField("keyInfo");
		info.setAccessible(true);
		info.set(null, keyInfo);
		Field keys = KeyManager.class.getDeclaredField("appKeys");
		keys.setAccessible(true);
		keys.set(null, appKeys);
	}

	/** Runs the main looper until the condition holds, letting background tasks finish. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Idles once before the first check so work already posted runs even when the condition
		// holds at once.
		ShadowLooper.idleMainLooper();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Sleeping between idles gives background threads time to post their results to the
			// main looper.
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// One more check after the loop, so a condition met right at the deadline still passes.
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Waits for the activity to start the next screen, and starts it as the host would. */
	public static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
		// Peeking while waiting leaves the intent queued; getNextStartedActivity then consumes it,
		// so each started screen can be opened only once.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when the next started activity is of another class, which also catches starts in
		// an unexpected order.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the dialog with this title to show. */
	public static AlertDialog dialog(String title) throws InterruptedException {
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Only the latest alert counts; an older dialog with this title, covered by a newer
			// one, never satisfies the wait.
			return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the button showing this text, as a tap would. */
	public static void tap(Activity activity, String text) {
		// Searches the decor view depth first and takes the first button whose text matches
		// exactly. A missing label leaves button null, so isEnabled throws a NullPointerException.
		Button button = find(activity.getWindow().getDecorView(), text);
		assertTrue(text + " is enabled", button.isEnabled());
		button.performClick();
	}

	/**
	 * Returns null when no button in this subtree shows the text; the loop condition also covers
	 * views that are not ViewGroups.
	 */
	private static Button find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The titles of the drawer's rows. */
	public static List<String> drawerRows(Main main) {
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			// Each drawer item is cast to NavigationItem and read for its title.
			rows.add(((NavigationItem) drawer.getAdapter().getItem(i)).title);
		}
		return rows;
	}

	/** The text each row of the list shows in the view with this id. */
	public static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// A list with header or footer views wraps its adapter; unwrapping keeps headers out of
		// the count and the positions.
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter, so rows out of sight are read too; an id
			// of 0 means the row view itself is the TextView.
			View row = adapter.getView(i, null, list);
			texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
		}
		return texts;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
