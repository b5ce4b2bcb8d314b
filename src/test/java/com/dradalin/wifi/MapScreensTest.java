/*
 * Drives the map screens selectmap, routewifimap and wifi_newhotmap with simulated locations and
 * touches, and shares its helpers with HotspotSearchTest. fix() feeds a location to the platform
 * location service, tap() sends a press and release at one point, and idle() lets worker threads
 * and the main looper run.
 */
package com.dradalin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.dradalin.wifi.view.OverItemT_route;
import com.dradalin.wifi.view.routewifimap;
import com.dradalin.wifi.view.selectmap;
import com.dradalin.wifi.view.wifi_newhotmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pick a place, walking route, hotspot on map, on the map SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	/**
	 * Twenty rounds of a 20 ms sleep followed by running the main looper's due tasks, about 400 ms
	 * of real time. Unlike waitFor, it does not advance the looper clock.
	 */
	static void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void fix(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		// Grants fine location first, so screens that check the permission accept the simulated
		// GPS location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Stamped with the current wall-clock time before it is delivered through the shadow
		// LocationManager.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up event at the same point, 50 ms apart, dispatched straight to the view
		// as a single tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void selectmapAsksToWaitThenFillsThePlaceAndStoresIt() throws Exception {
		selectmap s = Robolectric.buildActivity(selectmap.class).setup().get();
		s.findViewById(R.id.selectmap_btn).performClick();
		// Submitting before any location has arrived only shows a wait message.
		assertEquals("正在定位,请稍候提交!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		fix(39.9835, 116.3164);
		idle();
		EditText edit = (EditText) s.findViewById(R.id.selectmap_edit);
		// Once the location arrives, the place name for 39.9835, 116.3164 fills the edit box.
		assertEquals("中关村", edit.getText().toString());

		MapView map = (MapView) s.findViewById(R.id.bmapView);
		// Tapping 200 px below the centre moves the picked point south, which is why the stored
		// latitude is checked to be below 39.9835.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f + 200);
		idle();

		s.findViewById(R.id.selectmap_btn).performClick();
		// Submitting writes state "1" and the place into SP_selectmap, then finishes the screen.
		SharedPreferences sp = s.getSharedPreferences("SP_selectmap", Context.MODE_PRIVATE);
		assertEquals("1", sp.getString("state", ""));
		assertEquals("中关村", sp.getString("address", ""));
		assertEquals("北京市", sp.getString("city", ""));
		assertEquals("北京市", sp.getString("province", ""));
		assertTrue(Double.parseDouble(sp.getString("lat", "")) < 39.9835);
		assertTrue(s.isFinishing());
	}

	@Test
	public void routeIsDrawnBetweenTheTwoPoints() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), routewifimap.class);
		// Coordinates are in micro-degrees, so "39914800" is 39.9148°.
		i.putExtra("lat1", "39914800");
		i.putExtra("lng1", "116411700");
		i.putExtra("lat2", "39903740");
		i.putExtra("lng2", "116397827");
		i.putExtra("name1", "我的位置");
		i.putExtra("name2", "天安门广场");
		routewifimap r = Robolectric.buildActivity(routewifimap.class, i).setup().get();
		idle();
		MapView map = (MapView) r.findViewById(R.id.bmapView);
		// The route overlay is added before the markers, and the map centres on the first point.
		assertEquals(2, map.getOverlays().size());
		assertTrue(map.getOverlays().get(0) instanceof RouteOverlay);
		assertTrue(map.getOverlays().get(1) instanceof OverItemT_route);
		assertEquals(39914800, map.getMapCenter().getLatitudeE6());
	}

	@Test
	public void hotspotMarkerPopsUpItsNameAndAddress() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), wifi_newhotmap.class);
		i.putExtra("lat", "23.1327");
		i.putExtra("lng", "113.3225");
		i.putExtra("name", "天河城WiFi");
		i.putExtra("address", "天河路208号");
		wifi_newhotmap w = Robolectric.buildActivity(wifi_newhotmap.class, i).setup().get();
		idle();
		MapView map = (MapView) w.findViewById(R.id.bmapView);
		// Taps 10 px above the centre, near the marker for the intent's position, and expects its
		// bubble to open.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 10);
		idle();
		TextView tv = (TextView) w.findViewById(R.id.map_bubbleText);
		// The bubble's container is the text view's grandparent; its being visible means the popup
		// opened.
		assertEquals(View.VISIBLE, ((View) tv.getParent().getParent()).getVisibility());
		assertTrue(tv.getText().toString().contains("天河城WiFi"));
		assertTrue(tv.getText().toString().contains("天河路208号"));

		// Without lat and lng extras the screen still opens, and its map centre latitude matches
		// the first screen's.
		Intent noPlace = new Intent(RuntimeEnvironment.getApplication(), wifi_newhotmap.class).putExtra("name", "天河城WiFi").putExtra("address", "天河路208号");
		MapView again = (MapView) Robolectric.buildActivity(wifi_newhotmap.class, noPlace).setup().get().findViewById(R.id.bmapView);
		assertEquals(map.getMapCenter().getLatitudeE6(), again.getMapCenter().getLatitudeE6());
	}
}
