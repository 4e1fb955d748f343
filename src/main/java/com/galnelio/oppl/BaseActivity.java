/*
 * Base class for the app's screens. It adds the up arrow, the shared options menu, slide
 * transitions on back and up, and event tracking tied to start and stop. Each menu choice opens
 * the map, barcode, about, home or search screen. Home and search use CLEAR_TOP, so an instance
 * already in the task is brought forward and the activities above it are closed.
 */
package com.galnelio.oppl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.activities.AboutActivity;

public class BaseActivity extends ActionBarActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the back navigation so that the closing screen slides out to the right.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme gives no action bar, so every subclass
        // needs an action-bar theme.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.all_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Goes to the parent activity declared in the manifest, then uses the same slide
                // animation as back.
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.menu_option_map:
                Intent intent = new Intent(this, MapActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_option_barcode:
                Intent barcodeIntent = new Intent(this, BarcodeActivity.class);
                startActivity(barcodeIntent);
                break;
            case R.id.menu_option_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.menu_option_home:
                Intent homeIntent = new Intent(this, Main.class);
                // Without CLEAR_TOP, each tap would stack another Main on top of the screens
                // already open.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;
            case R.id.menu_option_search:
                Intent searchIntent = new Intent(this, Search.class);
                searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(searchIntent);
                break;
            default:
                // Unknown ids go to the superclass; every handled id falls through to return true,
                // which marks the selection as consumed.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts tracking with the analytics key from resources each time the screen becomes
        // visible.
        EventTracker.trackName(this, getString(R.string.flurry_application_key));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends queued events whenever the screen stops being visible.
        EventTracker.flush(this);
    }
}
