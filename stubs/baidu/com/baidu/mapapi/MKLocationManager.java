// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Relays Android's GPS and network fixes to the registered listeners while the BMapManager is started. */
public class MKLocationManager {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final LocationManager lm;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final android.location.LocationListener relay = this::deliver;
	private boolean started;

	MKLocationManager(Context context) { lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); }

	public void requestLocationUpdates(LocationListener l) {
		if (l == null || listeners.contains(l)) return;
		listeners.add(l);
		if (started) postLastKnown(l);
	}

	public void removeUpdates(LocationListener l) { listeners.remove(l); }

	void start() {
		if (started) return;
		started = true;
		for (String p : PROVIDERS)
			if (lm.getAllProviders().contains(p)) lm.requestLocationUpdates(p, 0, 0, relay, Looper.getMainLooper());
		postLastKnown(null);
	}

	void stop() {
		started = false;
		lm.removeUpdates(relay);
	}

	/** Posts the newest last known fix to one listener, or to all when only is null. */
	private void postLastKnown(final LocationListener only) {
		Location last = null;
		for (String p : PROVIDERS) {
			Location l = lm.getAllProviders().contains(p) ? lm.getLastKnownLocation(p) : null;
			if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
		}
		final Location fix = last;
		if (fix != null) main.post(() -> {
			if (only == null) deliver(fix);
			else if (started && listeners.contains(only)) only.onLocationChanged(fix);
		});
	}

	private void deliver(Location fix) {
		for (LocationListener l : new ArrayList<LocationListener>(listeners))
			if (started && listeners.contains(l)) l.onLocationChanged(fix);
	}
}
