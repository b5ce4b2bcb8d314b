// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

import android.graphics.Point;

/** Linear around the map centre: 360 degrees span 256 * 2^zoom pixels. */
public class Projection {
	private final MapView view;

	Projection(MapView view) { this.view = view; }

	/** Microdegrees per pixel. */
	double scale() { return 360e6 / (256 * Math.pow(2, view.zoom)); }

	public Point toPixels(GeoPoint p, Point out) {
		if (out == null) out = new Point();
		out.x = view.getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - view.center.getLongitudeE6()) / scale());
		out.y = view.getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - view.center.getLatitudeE6()) / scale());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		return new GeoPoint((int) Math.round(view.center.getLatitudeE6() - (y - view.getHeight() / 2) * scale()),
				(int) Math.round(view.center.getLongitudeE6() + (x - view.getWidth() / 2) * scale()));
	}
}
