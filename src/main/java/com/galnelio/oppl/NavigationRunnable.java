/*
 * Calls syncState on the fragment's drawerToggle when run, so drawerToggle must be set first.
 */
package com.galnelio.oppl;

class NavigationRunnable implements Runnable {
    final NavigationDrawerFragment fragment;

    NavigationRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
