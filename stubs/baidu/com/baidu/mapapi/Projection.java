// Stand-in for Baidu's map SDK (no tiles, no service): equirectangular pixel<->GeoPoint mapping of a MapView.
package com.baidu.mapapi;

import android.graphics.Point;

/** The view's centre pixel (width/2, height/2) is the map centre; 360/(256*2^zoom) degrees per pixel; y grows south. */
public class Projection {
	private final MapView v;

	Projection(MapView v) {
		this.v = v;
	}

	private double microDegreesPerPixel() {
		return 360e6 / (256 * Math.pow(2, v.getZoomLevel()));
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = v.getMapCenter();
		double s = microDegreesPerPixel();
		return new GeoPoint(c.getLatitudeE6() - (int) Math.round((y - v.getHeight() / 2) * s),
				c.getLongitudeE6() + (int) Math.round((x - v.getWidth() / 2) * s));
	}

	public Point toPixels(GeoPoint p, Point out) {
		GeoPoint c = v.getMapCenter();
		double s = microDegreesPerPixel();
		if (out == null) {
			out = new Point();
		}
		out.x = v.getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - (double) c.getLongitudeE6()) / s);
		out.y = v.getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - (double) c.getLatitudeE6()) / s);
		return out;
	}
}
