// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Answers from the place list places.txt next to this class (lines "name,city,province,latitude,longitude",
 * degrees; # starts a comment line). Results are posted to the main thread; nothing found gives a null result and error 1.
 */
public class MKSearch {
	private static final int NOT_FOUND = 1;
	private static List<String[]> places;
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) { this.listener = listener; }

	/** The places of the city (given with or without 市) whose name holds the key. */
	public void poiSearchInCity(String city, String key) {
		final MKPoiResult res = new MKPoiResult();
		Set<String> others = new HashSet<String>();
		for (String[] p : places()) {
			if (!p[0].contains(key)) continue;
			if (p[1].startsWith(city) || city.startsWith(p[1])) {
				MKPoiInfo info = new MKPoiInfo();
				info.pt = point(p);
				res.pois.add(info);
			} else others.add(p[1]);
		}
		res.cityListNum = res.pois.isEmpty() ? others.size() : 0;
		final boolean found = res.pois.size() + res.cityListNum > 0;
		main.post(() -> listener.onGetPoiResult(found ? res : null, 0, found ? 0 : NOT_FOUND));
	}

	/** The nearest place: its name is the address. */
	public void reverseGeocode(GeoPoint pt) {
		String[] best = null;
		for (String[] p : places())
			if (best == null || distance(pt, point(p)) < distance(pt, point(best))) best = p;
		final MKAddrInfo res = best == null ? null : new MKAddrInfo();
		if (res != null) {
			res.strAddr = best[0];
			res.addressComponents = new MKGeocoderAddressComponent();
			res.addressComponents.city = best[1];
			res.addressComponents.province = best[2];
			MKPoiInfo info = new MKPoiInfo();
			info.pt = point(best);
			res.poiList = new ArrayList<MKPoiInfo>();
			res.poiList.add(info);
		}
		main.post(() -> listener.onGetAddrResult(res, res != null ? 0 : NOT_FOUND));
	}

	/** A straight route from start to end; the city arguments are not used. */
	public void walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKWalkingRouteResult res = start == null || start.pt == null || end == null || end.pt == null ? null
				: new MKWalkingRouteResult(start, new MKRoutePlan(new MKRoute(start.pt, end.pt, (int) Math.round(distance(start.pt, end.pt)))));
		main.post(() -> listener.onGetWalkingRouteResult(res, res != null ? 0 : NOT_FOUND));
	}

	private static GeoPoint point(String[] p) {
		return new GeoPoint((int) Math.round(Double.parseDouble(p[3]) * 1E6), (int) Math.round(Double.parseDouble(p[4]) * 1E6));
	}

	/** Great-circle distance in metres. */
	static double distance(GeoPoint a, GeoPoint b) {
		double la1 = Math.toRadians(a.getLatitudeE6() / 1E6), la2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dla = la2 - la1, dlo = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			List<String[]> list = new ArrayList<String[]>();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(MKSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = r.readLine()) != null;)
					if (!line.trim().isEmpty() && !line.startsWith("#")) list.add(line.trim().split("\\s*,\\s*"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			places = list;
		}
		return places;
	}
}
