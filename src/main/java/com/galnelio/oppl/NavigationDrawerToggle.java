/*
 * Connects the drawer's open and close events to the action bar and the fragment. Opening
 * refreshes the drawer items, records once that the user has opened the drawer, and rebuilds the
 * options menu; closing only rebuilds the menu. The isAdded checks keep getActivity from being
 * used while the fragment is detached, when it returns null.
 */
package com.galnelio.oppl;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class NavigationDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {
    final NavigationDrawerFragment fragment;

    NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // The items are refreshed before the isAdded check, so this runs even for a detached
        // fragment.
        fragment.populateDrawerItems();
        if (fragment.isAdded()) {
            // fromSavedInstance doubles as the flag that the preference has been stored; setting
            // it first means one write per fragment instance.
            if (!fragment.fromSavedInstance) {
                fragment.fromSavedInstance = true;
                // The user manually opened the drawer; store this flag to prevent auto-showing
                // the navigation drawer automatically in the future.
                PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
                        .edit()
                        .putBoolean(NavigationDrawerFragment.PREF_USER_LEARNED_DRAWER, true)
                        .apply();
            }

            // Invalidating makes the activity rebuild its options menu for the new drawer state.
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        if (fragment.isAdded()) {
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }
}
