package com.galnelio.oppl;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Before
	public void setUp() throws Exception {
		AccountDataCache.clearSession();
		TestSupport.setKeys(null, null);
	}

	@Test
	public void launcherShowsTheDrawerRows() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			rows.add(((NavigationItem) drawer.getAdapter().getItem(i)).title);
		}
		assertEquals("[Home, Fiction Best Sellers, Nonfiction Best Sellers, Map, Account, Log In]", rows.toString());
	}
}
