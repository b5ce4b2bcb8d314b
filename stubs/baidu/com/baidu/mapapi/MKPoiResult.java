// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

import java.util.ArrayList;

/** The places found in the city asked for; when none, the number of other cities that have some. */
public class MKPoiResult {
	final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	int cityListNum;

	public int getCurrentNumPois() { return pois.size(); }

	public MKPoiInfo getPoi(int i) { return pois.get(i); }

	public int getCityListNum() { return cityListNum; }
}
