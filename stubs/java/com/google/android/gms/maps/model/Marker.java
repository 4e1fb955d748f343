// Stand-in for Google Maps' Marker: a pin made from its MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {
	public final String title;
	public final String snippet;
	public final LatLng position;
	public final BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		title = options.title;
		snippet = options.snippet;
		position = options.position;
		icon = options.icon;
	}

	public String getTitle() {
		return title;
	}
}
