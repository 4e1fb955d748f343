// Stand-in for Google Maps' SupportMapFragment (play-services-maps is not served here, and a map
// renders only inside Google Play services). It shows a plain panel and hands out its GoogleMap,
// which keeps markers and camera state without drawing them.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shows a plain coloured panel, where the real fragment renders map tiles.
		View panel = new View(getActivity());
		panel.setBackgroundColor(Color.rgb(200, 221, 180));
		return panel;
	}

	public GoogleMap getMap() {
		return map;
	}
}
