// Stand-in for Baidu's map SDK (no tiles, no service): base of the layers a MapView keeps and draws under its children.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView) {
	}

	/** Called by MapView for a tap, last-added overlay first; return true to consume it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
