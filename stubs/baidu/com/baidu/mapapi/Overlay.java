// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) { }

	/** A tap on the map; true when this overlay took it. */
	public boolean onTap(GeoPoint p, MapView mapView) { return false; }
}
