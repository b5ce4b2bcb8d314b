/*
 * Builds its markers once, at construction, from a copy of Wifi_Search_Map.ret_after, so mData and
 * mGeoList stay index-aligned and later changes to the shared list do not shift them. Tapping
 * marker i reuses the single shared popup on Wifi_Search_Map, moving it to that point and
 * replacing its title and close listeners each time, so the title always opens the hotspot tapped
 * last.
 */
package com.dradalin.wifi.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.dradalin.wifi.model.SearchMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi_Search_Map的热点标注：每个筛选后的热点(ret_after)一个标注。点击在热点处弹出mPopView显示名称，
 * 点击弹窗标题打开热点详情，点击关闭隐藏弹窗
 */
public class OverItemT extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private List<SearchMode> mData;
	private Context mContext;

	public OverItemT(Drawable marker, Context context) {
		super(boundCenterBottom(marker));
		this.mContext = context;
		// 按当前类型和性质筛选ret，结果在ret_after；复制一份，以免列表之后被清空
		Wifi_Search_Map.filterData();
		mData = new ArrayList<SearchMode>(Wifi_Search_Map.ret_after);
		for (SearchMode m : mData) {
			// mLat/mLon are degree strings.
			GeoPoint p = new GeoPoint((int) (Double.parseDouble(m.mLat) * 1E6), (int) (Double.parseDouble(m.mLon) * 1E6));
			mGeoList.add(new OverlayItem(p, m.name, m.address));
		}
		// populate reads the items through size and createItem, so it has to run after the loop.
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
		final SearchMode wifi = mData.get(i);
		Wifi_Search_Map.mMapView.updateViewLayout(Wifi_Search_Map.mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, mGeoList.get(i).getPoint(),
				MapView.LayoutParams.BOTTOM_CENTER));
		Wifi_Search_Map.mPopView.setVisibility(View.VISIBLE);
		Wifi_Search_Map.tv.setText(wifi.name);
		// 点击标题进入详情，与WifiSearchAdapter传相同的参数
		Wifi_Search_Map.ti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, wifi_hotdetails.class);
				intent.putExtra("hottype", wifi.hotspottype);
				intent.putExtra("wifiid", wifi.id);
				// The origin is the map screen's own mLat1/mLon1 converted to text, and the
				// destination is the hotspot's stored coordinate strings.
				intent.putExtra("lat1", String.valueOf(Wifi_Search_Map.mLat1));
				intent.putExtra("lng1", String.valueOf(Wifi_Search_Map.mLon1));
				intent.putExtra("lat2", wifi.mLat);
				intent.putExtra("lng2", wifi.mLon);
				mContext.startActivity(intent);
			}
		});
		Wifi_Search_Map.close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Wifi_Search_Map.mPopView.setVisibility(View.GONE);
			}
		});
		return true;
	}
}
