// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/** Draws the route as a line from its start to its end. */
public class RouteOverlay extends Overlay {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MKRoute route;

	public RouteOverlay(Context context, MapView mapView) {
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(5);
	}

	public void setData(MKRoute route) { this.route = route; }

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (route == null) return;
		Point a = mapView.getProjection().toPixels(route.getStart(), null), b = mapView.getProjection().toPixels(route.getEnd(), null);
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
	}
}
