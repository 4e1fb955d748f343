/*
 * Runs performSearch(true) when the enter key is pressed in the search field. Only the key-down
 * event triggers it, so one press searches once. Editor actions that come with a null event return
 * false, leaving them to default handling.
 */
package com.galnelio.oppl;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchKeyListener implements TextView.OnEditorActionListener {
    final Search activity;

    SearchKeyListener(Search activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result;
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            activity.performSearch(true);
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
