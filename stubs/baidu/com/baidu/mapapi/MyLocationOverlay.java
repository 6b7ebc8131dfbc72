// Stand-in for Baidu's map SDK (no tiles, no service): a "my location" layer that only records its flags.
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean myLocation, compass;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return myLocation = true;
	}

	public void disableMyLocation() {
		myLocation = false;
	}

	public boolean enableCompass() {
		return compass = true;
	}

	public void disableCompass() {
		compass = false;
	}
}
