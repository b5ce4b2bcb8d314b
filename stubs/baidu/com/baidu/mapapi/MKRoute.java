// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

/** A straight route; distance in metres along the great circle. */
public class MKRoute {
	private final GeoPoint start, end;
	private final int distance;

	MKRoute(GeoPoint start, GeoPoint end, int distance) {
		this.start = start;
		this.end = end;
		this.distance = distance;
	}

	public GeoPoint getStart() { return start; }

	public GeoPoint getEnd() { return end; }

	public int getDistance() { return distance; }
}
