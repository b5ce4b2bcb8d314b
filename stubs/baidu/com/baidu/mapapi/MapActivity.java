// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	BMapManager mapManager;

	protected void initMapActivity(BMapManager manager) { mapManager = manager; }

	protected abstract boolean isRouteDisplayed();
}
