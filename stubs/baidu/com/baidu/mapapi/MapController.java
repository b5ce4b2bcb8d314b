// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

public class MapController {
	private final MapView view;

	MapController(MapView view) { this.view = view; }

	public void setCenter(GeoPoint point) { view.moveTo(point, view.zoom); }

	/** No animation: the map is at the point at once. */
	public void animateTo(GeoPoint point) { view.moveTo(point, view.zoom); }

	public void setZoom(int zoom) { view.moveTo(view.center, zoom); }
}
