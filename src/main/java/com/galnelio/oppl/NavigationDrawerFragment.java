package com.galnelio.oppl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Shared preference key telling whether the user has learned about the drawer.
	 */
	static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * Saved state key of the selected drawer position.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private OnNavigationSelectedListener callbacks;
	private NavigationAdapter drawerAdapter;
	ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private View fragmentContainer;

	private int currentPosition = 0;
	boolean fromSavedInstance;
	boolean userLearnedDrawer;

	public NavigationDrawerFragment() {
	}

	private ActionBar getActionBarCompat() {
		// The host activity must be an ActionBarActivity; any other host throws ClassCastException here.
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	/** Menu Item to start corresponding to pressed item */
	void selectItem(int position) {
		// The position is stored even before the views exist. The null checks are needed because
		// onCreate calls this before setUp and possibly before the list is built.
		currentPosition = position;
		if (drawerList != null) {
			drawerList.setItemChecked(position, true);
		}
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(fragmentContainer);
		}
		// callbacks is null after onDetach(), so no selection is forwarded then.
		if (callbacks != null) {
			callbacks.onNavigationItemSelected(position);
		}
	}

	public void populateDrawerItems() {
		// Order fixes the positions sent to onNavigationItemSelected: 0 Home, 1 and 2 the two
		// lists, 3 Map, 4 the Account header, then account entries from 5.
		List<NavigationItem> listItems = new ArrayList<NavigationItem>();

		listItems.add(new NavigationItem(this, "Home", false, R.drawable.icon_home));
		listItems.add(new NavigationItem(this, getResources().getString(R.string.bestsellers_list_one_title), false, R.drawable.icon_fiction));
		listItems.add(new NavigationItem(this, getResources().getString(R.string.bestsellers_list_two_title), false, R.drawable.icon_dvd));
		listItems.add(new NavigationItem(this, "Map", false, R.drawable.icon_map));

		//Divider
		listItems.add(new NavigationItem(this, "Account", true, R.drawable.icon_account));
		//Account Section
		AccountDataCache.loadAccount(getActivity());
		// A logged-in patron gets six entries at positions 5 to 10. Otherwise a single Log In
		// entry sits at 5.
		if (AccountDataCache.validPatron) {
			listItems.add(new NavigationItem(this, "My Account", false, R.drawable.icon_account));
			listItems.add(new NavigationItem(this, "Barcode", false, R.drawable.icon_barcode));
			listItems.add(new NavigationItem(this, "Current Items", false, R.drawable.icon_current_items));
			listItems.add(new NavigationItem(this, "Current Fees", false, R.drawable.icon_fees));
			listItems.add(new NavigationItem(this, "Holds", false, R.drawable.icon_book));
			listItems.add(new NavigationItem(this, "Reading History", false, R.drawable.icon_history));
		} else {
			listItems.add(new NavigationItem(this, "Log In", false, R.drawable.icon_account));
		}

		drawerAdapter = new NavigationAdapter(this, getActivity().getApplicationContext(), listItems);

		// drawerList must already be inflated, so this only works once onCreateView has run.
		drawerList.setAdapter(drawerAdapter);
		drawerList.setItemChecked(currentPosition, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		drawerList = (ListView) inflater.inflate(
			R.layout.fragment_navigation_drawer, container, false);
		// The click listener is attached before items are added, so every entry is clickable.
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

		populateDrawerItems();

		return drawerList;
	}

	@SuppressWarnings("deprecation")
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		fragmentContainer = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		ActionBar ab = getActionBarCompat();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);

		drawerToggle = new NavigationDrawerToggle(this, getActivity(), this.drawerLayout,
				R.drawable.ic_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

		//  If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
		if (!fromSavedInstance && !userLearnedDrawer) {
			// The drawer opens on its own only on a fresh start and only while the learned flag is
			// false.
			this.drawerLayout.openDrawer(fragmentContainer);
		}

		// Posting defers the runnable until the layout's message queue reaches it, after this
		// setup returns.
		this.drawerLayout.post(new NavigationRunnable(this));

		// The toggle receives open and close events from the drawer.
		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement OnNavigationSelectedListener; otherwise attaching fails with
			// this message.
			callbacks = (OnNavigationSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first chance at the item, so the home icon opens and closes the
		// drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		if (item.getItemId() == R.id.action_example) {
			Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT).show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);
		//  Select either the default item (0) or the last selected item.
		if (savedInstanceState != null) {
			// A restored position also marks the start as restored, which stops setUp from opening
			// the drawer.
			currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			fromSavedInstance = true;
		}
		// This runs for the default position 0 too, so the host always receives an initial
		// selection.
		selectItem(currentPosition);
		setHasOptionsMenu(true);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the same entry is selected again after rotation or recreation.
		outState.putInt(STATE_SELECTED_POSITION, currentPosition);
	}

	/** Called whenever the user/system changes the configuration (i.e.: landscape / portrait). */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle needs configuration changes to keep its drawer indicator in step.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After this, selectItem no longer calls into the host.
		callbacks = null;
	}
}
