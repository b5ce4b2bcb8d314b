/*
 * Checks two app-to-server round trips against the local test server. In the first, user actions
 * queued in the local points table are uploaded, which empties the table, and the server's points
 * list for this device is read back. In the second, three hotspots are submitted and the nearby
 * search is checked for distance order, its range cut and the nature filter. Both tests rely on
 * the server started once for the class.
 */
package com.dradalin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.logic.UserJF;
import com.dradalin.wifi.logic.WifiSearch;
import com.dradalin.wifi.model.SearchMode;
import com.dradalin.wifi.util.HttpLogiclAccessor;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The app's calls that no screen's test covers: the points upload, and the nearby search's sort and filters. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
	/**
	 * Robolectric's application context, shared by every accessor the tests create.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		// Passing null starts the server with no seed data, so the points and hotspots these tests
		// create are all it holds.
		TestServer.start(null);
	}

	@Test
	public void uploadedActionsEarnPointsAndLeaveTheTableEmpty() throws Exception {
		HttpLogiclAccessor hla = new HttpLogiclAccessor(ctx);
		// Two actions are queued locally; after the upload the server totals them at 15 points and
		// lists 2 entries.
		hla.addUserAction(ctx, 1, false, "新建热点");
		hla.addUserAction(ctx, 2, false, "分享");
		hla.batchUploadJFMod(ctx);
		// The upload must clear the local table, or the same actions would be sent again on the
		// next upload.
		assertEquals(0, new UserJF(ctx).getCount());
		String imei = UserAccessor.getInstance(ctx).getUser().imei;
		JSONObject jf = new JSONObject(hla.getUserlist(ctx, imei, "10")).getJSONObject("content");
		assertEquals("15", jf.getJSONObject("totaljf").getString("jf"));
		assertEquals(2, jf.getJSONArray("list").length());
	}

	/**
	 * Submits a hotspot at the given coordinates and nature through the same call the app uses for
	 * a new hotspot.
	 */
	private void hotspot(String name, String lat, String lng, String nature) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("name", name);
		p.put("address", name + "路1号");
		p.put("sharelimit", "0");
		p.put("nature", nature);
		p.put("hotspottype", "0");
		p.put("lat", lat);
		p.put("lng", lng);
		p.put("imei", "test");
		new HttpLogiclAccessor(ctx).submit_newwifi(ctx, p);
	}

	@Test
	public void nearbySearchIsNearestFirstWithinRangeAndFiltered() {
		hotspot("远处", "29.6700", "91.1400", "5");
		hotspot("近处", "29.6501", "91.1301", "6");
		// The Shanghai hotspot lies far outside the search range, so neither search may return it.
		hotspot("上海", "31.2300", "121.4700", "5");
		ArrayList<SearchMode> all = WifiSearch.getwifisearch(ctx, "29.65", "91.13", "500");
		assertEquals(2, all.size());
		assertEquals("近处", all.get(0).name);
		// The results must be sorted nearest first: 近处 is about 0.0001 degrees from the search
		// point, and 远处 is about 0.02 degrees away.
		assertTrue(all.get(0).distance < all.get(1).distance);

		Map<String, String> p = new HashMap<String, String>();
		p.put("lat", "29.65");
		p.put("lng", "91.13");
		p.put("pagesize", "500");
		p.put("range", "0.45");
		// Filtering on nature "5" drops 近处, which has nature "6", and the range drops 上海, leaving
		// only 远处.
		p.put("nature", "5");
		p.put("limit", "99");
		p.put("signal", "-1");
		ArrayList<SearchMode> coffee = WifiSearch.getwifisearch(ctx, p, "29.65", "91.13");
		assertEquals(1, coffee.size());
		assertEquals("远处", coffee.get(0).name);
	}
}
