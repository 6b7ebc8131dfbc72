// Stand-in for Baidu's map SDK (no tiles, no service): markers from size()/createItem(i); a tap near one calls onTap(i).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	/** A tap hits an item when it is at most this many pixels from the item's point. */
	static final int TAP_RADIUS = 30;
	private final Drawable marker;
	private final List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable marker) {
		this.marker = marker;
	}

	/** Puts the anchor at the bottom centre: bounds (-w/2, -h, w/2, 0). */
	protected static Drawable boundCenterBottom(Drawable d) {
		if (d != null) {
			int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
			d.setBounds(-w / 2, -h, w / 2, 0);
		}
		return d;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0, n = size(); i < n; i++) {
			items.add(createItem(i));
		}
	}

	protected abstract T createItem(int i);

	public abstract int size();

	protected boolean onTap(int i) {
		return true;
	}

	/** Draws the marker at each item's point. */
	@Override
	public void draw(Canvas canvas, MapView mapView) {
		Point q = new Point();
		for (T item : items) {
			if (marker != null && item.getPoint() != null) {
				mapView.getProjection().toPixels(item.getPoint(), q);
				canvas.save();
				canvas.translate(q.x, q.y);
				marker.draw(canvas);
				canvas.restore();
			}
		}
	}

	/** Finds the populated item nearest the tap (within TAP_RADIUS px) and calls onTap(index). */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection pr = mapView.getProjection();
		Point tap = pr.toPixels(p, null), q = new Point();
		int best = -1;
		long bestD = (long) TAP_RADIUS * TAP_RADIUS;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPoint() == null) {
				continue;
			}
			pr.toPixels(items.get(i).getPoint(), q);
			long dx = q.x - tap.x, dy = q.y - tap.y, d = dx * dx + dy * dy;
			if (d <= bestD) {
				best = i;
				bestD = d;
			}
		}
		return best >= 0 && onTap(best);
	}
}
