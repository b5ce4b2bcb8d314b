/*
 * Holds zero or one marker, taken from selectmap.gp when the overlay is built; it has no tap
 * handling, and showing a changed point needs a new overlay.
 */
package com.dradalin.wifi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * selectmap的标注：在selectmap.gp画一个标注，标题为selectmap.address
 */
public class OverItemT_select extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	public OverItemT_select(Drawable marker, Context context) {
		super(boundCenterBottom(marker));
		// No point yet: no marker.
		if (selectmap.gp != null) {
			mGeoList.add(new OverlayItem(selectmap.gp, selectmap.address, ""));
		}
		// Runs even when there is no point, so the overlay is ready with size 0.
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
}
