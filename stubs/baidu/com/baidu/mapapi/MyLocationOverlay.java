// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

/** Draws a dot at the latest fix of the map activity's BMapManager while enabled. */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context context;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GeoPoint fix;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
		paint.setColor(Color.BLUE);
	}

	public void enableMyLocation() {
		enabled = true;
		((MapActivity) context).mapManager.getLocationManager().requestLocationUpdates(this);
	}

	public void disableMyLocation() {
		enabled = false;
		((MapActivity) context).mapManager.getLocationManager().removeUpdates(this);
	}

	/** No compass in the stand-in. */
	public void enableCompass() { }

	public void disableCompass() { }

	@Override
	public void onLocationChanged(Location location) {
		fix = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!enabled || fix == null) return;
		Point p = mapView.getProjection().toPixels(fix, null);
		canvas.drawCircle(p.x, p.y, 8, paint);
	}
}
