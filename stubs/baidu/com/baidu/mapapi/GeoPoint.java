// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

/** A point in microdegrees (degrees * 1E6). */
public class GeoPoint {
	private final int lat, lon;

	public GeoPoint(int latE6, int lonE6) { lat = latE6; lon = lonE6; }

	public int getLatitudeE6() { return lat; }

	public int getLongitudeE6() { return lon; }
}
