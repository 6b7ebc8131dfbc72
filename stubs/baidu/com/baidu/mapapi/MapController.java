// Stand-in for Baidu's map SDK (no tiles, no service): moves a MapView's centre and zoom at once (no animation).
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		mapView.moveTo(mapView.getMapCenter(), zoom);
	}

	public void animateTo(GeoPoint p) {
		mapView.moveTo(p, mapView.getZoomLevel());
	}
}
