/*
 * Passes a tap on a navigation drawer row to the fragment's selectItem, using the row position as
 * the index, so the adapter's item order decides which entry is chosen.
 */
package com.galnelio.oppl;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectItem(position);
    }
}
