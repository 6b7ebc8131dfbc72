// Stand-in for Baidu's map SDK (no tiles, no service): base of the layers a MapView keeps; draws nothing.
package com.baidu.mapapi;

public abstract class Overlay {
	/** Called by MapView for a tap, last-added overlay first; return true to consume it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
