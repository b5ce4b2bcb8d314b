/*
 * Drives the app at launch under Robolectric, against the local test server. Each start intent the
 * shadow records is consumed and made into a live activity by show, which also drains background
 * work and prints the visible text. The walk stops at main, whose tab buttons are then checked one
 * by one to reach each tab's screen.
 */
package com.dradalin.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The start in the app's host: `mvn -q test -Dtest=AppStart` starts stubs/server with its seed, gives the
 * device a location fix and an empty WiFi scan, launches the launcher activity, follows the activities the app starts to the main
 * screen and each tab's screen, and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestServer.start("stubs/server/seed.json");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers get the same fix, so a location is found whichever provider the app asks.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location fix = new Location(provider);
			fix.setLatitude(39.915);
			fix.setLongitude(116.404);
			fix.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(fix);
		}
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setScanResults(new ArrayList<ScanResult>());
		Activity a = Robolectric.buildActivity(com.dradalin.wifi.view.blank.class).setup().get();
		Intent next;
		// getNextStartedActivity removes the intent it returns, so each start is followed once;
		// the loop ends when a screen starts nothing.
		while ((next = shadowOf(a).getNextStartedActivity()) != null) {
			a = show(next);
			if (a instanceof com.dradalin.wifi.view.HelpImage) {
				// The next loop pass reads whatever this click started.
				a.findViewById(R.id.passview).performClick();
			}
			if (a instanceof com.dradalin.wifi.view.main) {
				break;
			}
		}
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.tab_r);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Checking a tab records the intent it starts, if any; a tab that starts nothing is
			// skipped.
			tabs.check(tabs.getChildAt(i).getId());
			Intent tab = shadowOf(a).getNextStartedActivity();
			if (tab != null) {
				show(tab);
			}
		}
	}

	private Activity show(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		// Ten rounds of a 300 ms sleep and a main-looper idle give worker threads about three
		// seconds to post their replies, and let those messages run before the text is read.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		}
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		System.out.println("== " + c.getSimpleName() + " (" + a.getTitle() + ")" + sb);
		return a;
	}

	private void texts(View v, StringBuilder sb) {
		// A hidden view hides its whole subtree, so nothing below it is collected. Buttons and
		// edit fields extend TextView, so their text is included.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("\n   ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
