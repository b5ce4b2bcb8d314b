// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

import android.content.Context;

/** Holds the location manager; start() and stop() switch the location fixes on and off. */
public class BMapManager {
	private final MKLocationManager locationManager;

	public BMapManager(Context context) { locationManager = new MKLocationManager(context); }

	public void init(String key, MKGeneralListener listener) { }

	public void start() { locationManager.start(); }

	public void stop() { locationManager.stop(); }

	public MKLocationManager getLocationManager() { return locationManager; }
}
