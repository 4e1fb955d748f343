// Stand-in for Google Maps' GoogleMap: it keeps its markers, camera target and zoom and the
// info-window listener, as the host would hand taps to it. Nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	public OnInfoWindowClickListener infoWindowClickListener;
	public LatLng cameraTarget;
	public float cameraZoom;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		update.applyTo(this);
	}

	/**
	 * Jumps to the new target and zoom at once, the same as moveCamera, whereas the real GoogleMap
	 * animates the move over time.
	 */
	public void animateCamera(CameraUpdate update) {
		update.applyTo(this);
	}
}
