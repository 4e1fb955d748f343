package com.galnelio.oppl;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.activities.AboutActivity;
import com.galnelio.oppl.libraries.Branch;
import com.galnelio.oppl.libraries.LibraryRegistry;

/**
 * Shows the library branches on a map.
 * 
 */
public class MapActivity extends FragmentActivity implements OnInfoWindowClickListener {
	private static final String NO_TITLE = null;
	private static int instanceCount = 0;
	Drawable pinDrawable;
	Drawable preferredPinDrawable;
	GoogleMap map;
	TextView bubble;
	LinearLayout bubbleWrap;
	Branch preferredBranch;
	Branch selectedBranch;
	boolean lastLoggedIn = false;

	/** Put pins for libraries on the map when the list is received. */
	void addBranchMarkers() {
		// Only branches with both coordinates get a pin. Coordinates that don't parse are dropped
		// later, in addBranchMarker.
		for (Branch branch : LibraryRegistry.getLibraries()) {
			if (!TextUtils.isEmpty(branch.latitude) && !TextUtils.isEmpty(branch.longitude)) {
				// Put a preferred or non-preferred pin if the patron is logged in, a neutral pin if not.
				// Logged-out users get pins with no snippet, because NO_TITLE is null.
				if (!AccountDataCache.validPatron)
					addBranchMarker(branch, branch.name, NO_TITLE, pinDrawable);
				else if (branch.libraryId.equals(AccountDataCache.preferredBranchId)) {
					// Remembers the branch whose id matches the stored preferred id. Nothing here
					// resets it if no branch matches.
					preferredBranch = branch;
					// Only the preferred branch gets the preferred pin image. Every other branch
					// gets pinDrawable.
					addBranchMarker(branch, branch.name, "Your preferred pickup branch.", preferredPinDrawable);
				} else
					addBranchMarker(branch, branch.name, "Tap to set as preferred pickup branch.", pinDrawable);
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Tapping an info window only opens a confirm dialog. The choice is made by
		// BranchSelectListener, which gets the tapped marker.
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(marker.getTitle());
		alert.setMessage("Tap \"Select Branch\" to choose your branch");
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "Select Branch", new BranchSelectListener(this, marker));
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DismissListener(this));
		alert.show();
	}

	/** A wrapper to make string address pins more easily, automatically adding the pin. */
	void addBranchMarker(Branch branch, String title, String description, Drawable pinDrawable) {
		// These defaults never reach the map, because a parse failure returns before addMarker.
		Double latitude = 0.0;
		Double longitude = 0.0;
		try {
			latitude = Double.parseDouble(branch.latitude);
			longitude = Double.parseDouble(branch.longitude);
		} catch (NumberFormatException e) {
			// A branch with malformed coordinates is left off the map. The remaining branches are
			// still drawn.
			return;
		}
		addMarker(latitude, longitude, title, description, pinDrawable);
	}

	/** A wrapper to make pins more easily, automatically adding the pin. */
	void addMarker(Double latitude, Double longitude, String title, String snippet, Drawable pinDrawable) {
		// Describes the individual pin
		MarkerOptions markerOpt = new MarkerOptions()
				// A short title for the marker
				.title(title)
				// A longer description for the pin
				.snippet(snippet)
				// To place the pin in correct position
				.position(new LatLng(latitude, longitude))
				// Assign an image to the pin
				.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) pinDrawable).getBitmap()));

		// Adds the pin to the map
		map.addMarker(markerOpt);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		// Grab UI items
		bubbleWrap = (LinearLayout) findViewById(R.id.mapBubbleWrap);
		bubble = (TextView) findViewById(R.id.mapBubble);

		// Set up and display the fragment
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// This is registered before any marker is added, so taps on every info window reach
		// onInfoWindowClick.
		map.setOnInfoWindowClickListener(this);

		// The initial position of the map
		Double initialLatitude = 32.503808;
		// Fixed starting centre, not based on branch positions. The camera moves here first, then
		// zooms to level 10.
		Double initialLongitude = -92.11916;
		// Updates a location on your map.
		CameraUpdate camUpdate = CameraUpdateFactory.newLatLng(new LatLng(initialLatitude, initialLongitude));

		// Updates the zoom setting of a map.
		CameraUpdate zoomUpdate = CameraUpdateFactory.zoomTo(10);

		// Move the camera to the map
		map.moveCamera(camUpdate);

		// Zoom in to the map
		map.animateCamera(zoomUpdate);

		// Both pin images must be loaded before addBranchMarkers runs, since it reads them. Either
		// branch below may call it.
		pinDrawable = getResources().getDrawable(R.drawable.map_pin);
		preferredPinDrawable = getResources().getDrawable(R.drawable.map_pin_preferred);
		// The account is loaded before login state is recorded, so onResume can detect a login or
		// logout that happens elsewhere.
		AccountDataCache.loadAccount(this);
		lastLoggedIn = AccountDataCache.validPatron;
		// With no branch list yet, the loading task fetches one. Otherwise pins are drawn at once.
		if (!LibraryRegistry.hasLibraries())
			new LibrariesLoadTask(this).execute(new Void[0]);
		else
			addBranchMarkers();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.all_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to a tap of the home button by returning to the previous screen.
		case android.R.id.home:
			// Home goes up. The slide animation plays in the back direction.
			NavUtils.navigateUpFromSameTask(this);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			return true;
		case R.id.menu_option_map:
			startActivity(new Intent(this, MapActivity.class));
			return true;
		case R.id.menu_option_barcode:
			startActivity(new Intent(this, BarcodeActivity.class));
			return true;
		case R.id.menu_option_about:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		case R.id.menu_option_search:
			Intent intent = new Intent(this, Search.class);
			// CLEAR_TOP returns to an existing Search screen in the task and drops the activities
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Update the map icons if login state changed
		if (AccountDataCache.validPatron != lastLoggedIn) {
			// Replaces the markers with those for the new login state.
			map.clear();
			addBranchMarkers();
			lastLoggedIn = AccountDataCache.validPatron;
		}
	}

	/** Called when the Activity becomes visible. */
	@Override
	public void onStart() {
		super.onStart();
		// Tracking starts in onStart and is flushed in onStop, so it spans the time the screen is
		// visible.
		String app = getString(R.string.flurry_application_key);
		EventTracker.trackName(this, app);
	}

	/** Called when the Activity is no longer visible. */
	@Override
	public void onStop() {
		super.onStop();
		EventTracker.flush(this);
	}

}
