/*
 * Shows one marker at wifi_newhotmap's current mLat1/mLon1, scaled from degrees to microdegrees,
 * with the name and address read once at construction. Tapping it anchors the shared popup at that
 * point, shows the title and snippet on two lines, and rebinds the popup's close button.
 */
package com.dradalin.wifi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.dradalin.wifi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi_newhotmap的标注：在mLat1/mLon1画一个标注；点击在该点弹出mPopView，显示名称和地址
 */
public class OverItemTT extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private Context mContext;

	public OverItemTT(Drawable marker, Context context) {
		super(boundCenterBottom(marker));
		this.mContext = context;
		// For example, 31.23 degrees becomes 31230000; the int cast drops any fraction of a
		// microdegree.
		GeoPoint p = new GeoPoint((int) (wifi_newhotmap.mLat1 * 1E6), (int) (wifi_newhotmap.mLon1 * 1E6));
		mGeoList.add(new OverlayItem(p, wifi_newhotmap.name, wifi_newhotmap.address));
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
		OverlayItem item = mGeoList.get(i);
		wifi_newhotmap.mMapView.updateViewLayout(wifi_newhotmap.mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, item.getPoint(),
				MapView.LayoutParams.BOTTOM_CENTER));
		// Uses the values captured in the item, so later changes to wifi_newhotmap.name or address
		// do not appear here.
		wifi_newhotmap.tv.setText(item.getTitle() + "\n" + item.getSnippet());
		wifi_newhotmap.mPopView.setVisibility(View.VISIBLE);
		// 关闭弹窗
		wifi_newhotmap.mPopView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wifi_newhotmap.mPopView.setVisibility(View.GONE);
			}
		});
		return true;
	}
}
