/*
 * Callback that receives the index of the navigation drawer item the user chose.
 */
package com.galnelio.oppl;

public interface OnNavigationSelectedListener {
    public void onNavigationItemSelected(int index);
}
