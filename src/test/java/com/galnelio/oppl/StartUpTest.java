/*
 * Checks how Main starts. With KeyManager emptied, the key set-up fails and an initialization
 * error offers retry or exit. With the drawer already learned, the drawer starts shut, and its
 * rows either swap fragments or start activities. setUp starts StandInServer, clears the session
 * and empties both KeyManager fields before each test.
 */
package com.galnelio.oppl;

import static com.galnelio.oppl.TestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.galnelio.oppl.booklistui.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Jobs 1 and 2: start-up with its key set-up, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		AccountDataCache.clearSession();
		// With both keys null, Main runs its key set-up, and the first test expects that attempt
		// to end in the initialization error.
		TestSupport.setKeys(null, null);
	}

	@Test
	public void startUpShowsHomeAndDrawerAndOffersRetryOrExitWhenKeysFail() throws Exception {
		// Application start-up has already logged its initialization before any activity is built,
		// so the first log under the FlurryAgent tag is read.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.contains("init cbrn-library-app"));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Without the learned preference the drawer opens on first start.
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);

		AlertDialog failed = dialog("Initialization Error");
		assertEquals("Problem initializing with library server. Please try again later.", String.valueOf(shadowOf(failed).getMessage()));
		// Positive retries. The test then waits until a different alert is the latest, meaning the
		// retry failed and showed a new dialog. The negative button on that one finishes Main.
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		TestSupport.waitFor(() -> failed != ShadowAlertDialog.getLatestAlertDialog());
		AlertDialog again = dialog("Initialization Error");
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void drawerRowsOpenTheirScreensAndStayShutOnceLearned() throws Exception {
		// navigation_drawer_learned is written with commit before Main is built, so Main already
		// reads it and keeps the drawer shut.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("navigation_drawer_learned", true).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
		assertEquals("[Home, Fiction Best Sellers, Nonfiction Best Sellers, Map, Account, Log In]", TestSupport.drawerRows(main).toString());

		// Row 5 is "Log In"; it shows LoginFragment while the title reads "Account".
		shadowOf(drawer).performItemClick(5);
		ShadowLooper.idleMainLooper();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
		assertEquals("Account", main.currentTitle);
		// Row 3, Map, starts MapActivity instead of swapping a fragment, so no looper idle is
		// needed before checking it.
		shadowOf(drawer).performItemClick(3);
		assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Home brings back MainFragment once the fragment transaction has run on the looper.
		shadowOf(drawer).performItemClick(0);
		ShadowLooper.idleMainLooper();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
	}
}
