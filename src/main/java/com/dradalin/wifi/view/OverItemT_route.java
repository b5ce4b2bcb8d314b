/*
 * Draws the two ends of a route from routewifimap's static coordinates, with item 0 as the start
 * and item 1 as the end; a tap only toasts that item's title.
 */
package com.dradalin.wifi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * routewifimap的起点和终点标注，标题为name1和name2；点击显示其名称
 */
public class OverItemT_route extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private Context mContext;

	public OverItemT_route(Drawable marker, Context context) {
		super(boundCenterBottom(marker));
		this.mContext = context;
		// routewifimap keeps lat1/lng1 and lat2/lng2 in microdegrees.
		mGeoList.add(new OverlayItem(new GeoPoint(routewifimap.lat1, routewifimap.lng1), routewifimap.name1, "起点"));
		mGeoList.add(new OverlayItem(new GeoPoint(routewifimap.lat2, routewifimap.lng2), routewifimap.name2, "终点"));
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		// The title is name1 or name2; the 起点/终点 snippet is never shown.
		Toast.makeText(mContext, mGeoList.get(i).getTitle(), Toast.LENGTH_SHORT).show();
		return true;
	}
}
