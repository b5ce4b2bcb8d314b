// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps centre, zoom, overlays and child views. Children with a point sit at its projection, the
 * others at the side of the map their alignment names. A drag moves the centre and then calls
 * onMapMoveFinish; a tap goes to the overlays, topmost first. Children 0 and 1 are two plain
 * internal views, so the built-in zoom controls are child 2.
 */
public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final int slop;
	private MKMapViewListener listener;
	private ZoomControls zoomControls;
	private GeoPoint downCenter;
	private float downX, downY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		for (int i = 0; i < 2; i++)
			addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, LayoutParams.TOP_LEFT));
	}

	public MapController getController() { return controller; }

	public Projection getProjection() { return projection; }

	public List<Overlay> getOverlays() { return overlays; }

	public GeoPoint getMapCenter() { return center; }

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) { this.listener = listener; }

	public void setBuiltInZoomControls(boolean on) {
		if (!on || zoomControls != null) return;
		zoomControls = new ZoomControls(getContext());
		zoomControls.setOnZoomInClickListener(v -> moveTo(center, zoom + 1));
		zoomControls.setOnZoomOutClickListener(v -> moveTo(center, zoom - 1));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, Gravity.BOTTOM | Gravity.RIGHT));
	}

	/** Overlays are always drawn. */
	public void setDrawOverlayWhenZooming(boolean on) { }

	void moveTo(GeoPoint point, int zoom) {
		center = point;
		this.zoom = zoom;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) continue;
			LayoutParams p = c.getLayoutParams() instanceof LayoutParams ? (LayoutParams) c.getLayoutParams() : null;
			int a = p == null ? LayoutParams.TOP_LEFT : p.alignment;
			int hg = a & Gravity.HORIZONTAL_GRAVITY_MASK, vg = a & Gravity.VERTICAL_GRAVITY_MASK;
			int w = c.getMeasuredWidth(), h = c.getMeasuredHeight(), x, y;
			if (p != null && p.point != null) {
				Point s = projection.toPixels(p.point, null);
				x = s.x;
				y = s.y;
			} else {
				x = hg == Gravity.RIGHT ? r - l : hg == Gravity.CENTER_HORIZONTAL ? (r - l) / 2 : 0;
				y = vg == Gravity.BOTTOM ? b - t : vg == Gravity.CENTER_VERTICAL ? (b - t) / 2 : 0;
			}
			x -= hg == Gravity.RIGHT ? w : hg == Gravity.CENTER_HORIZONTAL ? w / 2 : 0;
			y -= vg == Gravity.BOTTOM ? h : vg == Gravity.CENTER_VERTICAL ? h / 2 : 0;
			c.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay o : overlays) o.draw(canvas, this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			downCenter = center;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(e.getX() - downX, e.getY() - downY) > slop) dragging = true;
			if (dragging) {
				double s = projection.scale();
				moveTo(new GeoPoint((int) Math.round(downCenter.getLatitudeE6() + (e.getY() - downY) * s),
						(int) Math.round(downCenter.getLongitudeE6() - (e.getX() - downX) * s)), zoom);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (listener != null) listener.onMapMoveFinish();
			} else {
				GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
				List<Overlay> list = new ArrayList<Overlay>(overlays);
				for (int i = list.size() - 1; i >= 0; i--)
					if (list.get(i).onTap(p, this)) break;
			}
			break;
		}
		return true;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		/** Where the child sits on the map; null for a fixed place given by the alignment. */
		public GeoPoint point;
		/** Gravity bits saying which side of the child is at its place. */
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
