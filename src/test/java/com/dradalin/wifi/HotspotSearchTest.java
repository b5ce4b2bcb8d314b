/*
 * Exercises the hotspot search screens end to end under Robolectric. Each test posts hotspots to
 * the local test server through hotspots(), sets a simulated location with MapScreensTest.fix,
 * then starts Wifi_Search, Wifi_Search_Map, Wifi_Search_term or wifi_searchrecords and reads the
 * drawn views. Server replies arrive on worker threads, so waitFor and assertRows alternate real
 * sleeps with advancing the main looper until the views settle. Hotspots are placed due north of
 * the simulated position, so each offset in degrees of latitude becomes a known distance; for
 * example 0.0009 is shown as 100米.
 */
package com.dradalin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.dradalin.wifi.MapScreensTest.fix;
import static com.dradalin.wifi.MapScreensTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.dradalin.wifi.logic.SearchRecord;
import com.dradalin.wifi.logic.WifiSearch;
import com.dradalin.wifi.logic.wifisharenew;
import com.dradalin.wifi.model.WifiShareMod;
import com.dradalin.wifi.ui.InputSelectDialog;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.view.BMapApiApp;
import com.dradalin.wifi.view.OverItemT;
import com.dradalin.wifi.view.Wifi_Search;
import com.dradalin.wifi.view.Wifi_Search_Map;
import com.dradalin.wifi.view.Wifi_Search_term;
import com.dradalin.wifi.view.wifi_hotdetails;
import com.dradalin.wifi.view.wifi_searchrecords;
import com.dradalin.wifi.view.wifi_sharehot;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/** Nearby list, map, address search, search records, version check, new-notice dialog. */
@RunWith(RobolectricTestRunner.class)
public class HotspotSearchTest {
	/**
	 * The application that every activity and local database here is built on; the same context is
	 * handed to the server helpers.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		// Starts the local test server once for the class, before any hotspot is posted or any
		// screen queries it.
		TestServer.start(null);
	}

	/**
	 * Polls the condition up to 250 times. Each round sleeps 20 ms of real time so worker threads
	 * can answer, then runs main-looper tasks due within the next 20 ms, so a failing wait gives
	 * up after roughly five seconds.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean ok = false;
		// The condition's result is stored in ok as it is tested, so the final assertion reuses
		// the last result instead of calling the supplier again.
		for (int i = 0; i < 250 && !(ok = done.getAsBoolean()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(ok);
	}

	/** Hotspots north of (lat, lng) at the given offsets in degrees of latitude, each "name:type:nature:offset". */
	void hotspots(double lat, double lng, String... spots) {
		// Each spot must read "name:type:nature:offset". A string with fewer than four
		// colon-separated fields throws on f[3], and a name containing a colon shifts every later
		// field.
		for (String s : spots) {
			String[] f = s.split(":");
			Map<String, String> p = new HashMap<String, String>();
			p.put("name", f[0]);
			p.put("address", f[0] + "路1号");
			p.put("sharelimit", "0");
			p.put("hotspottype", f[1]);
			p.put("nature", f[2]);
			// Only latitude moves, so "兰州近:0:5:0.0009" posted at base 36.06 lands at 36.06 +
			// 0.0009 with the same longitude, about 100 m north.
			p.put("lat", String.valueOf(lat + Double.parseDouble(f[3])));
			p.put("lng", String.valueOf(lng));
			p.put("imei", "test");
			// Each hotspot is posted as its own submit_newwifi call, always with imei "test".
			new HttpLogiclAccessor(ctx).submit_newwifi(ctx, p);
		}
	}

	/** Wifi_Search as the main screen's tab starts it, once its list is drawn. */
	Wifi_Search nearby() throws InterruptedException {
		// "staus" "0" is the extra used for the nearby list; the address search and the records
		// screen hand on "1" instead, as the later tests check.
		Intent i = new Intent(ctx, Wifi_Search.class).putExtra("staus", "0");
		Wifi_Search s = Robolectric.buildActivity(Wifi_Search.class, i).setup().get();
		// The list is ready when the title reports a count or, for an empty area, when the
		// replinear no-data panel becomes visible; either outcome ends the wait.
		waitFor(() -> text(s, R.id.titl).startsWith("共搜索到") || s.findViewById(R.id.replinear).getVisibility() == View.VISIBLE);
		return s;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the list's rows read "left distance | right distance; ..." as expected. */
	static void assertRows(Activity a, String expected) throws InterruptedException {
		// Polls for about two seconds (100 rounds of 20 ms) because rows fill in after the server
		// answers. rows[0] keeps the last reading, so a failure shows what the list last
		// displayed.
		ListView list = (ListView) a.findViewById(R.id.wifilist);
		String[] rows = new String[1];
		for (int i = 0; i < 100 && !expected.equals(rows[0] = rows(list)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(expected, rows[0]);
	}

	/**
	 * Each list row holds two hotspots side by side. A row is rendered as "left name, left
	 * distance | right name, right distance", and rows are joined by "; ".
	 */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Children without nameleft, such as the getmore footer, are skipped.
			if (row.findViewById(R.id.nameleft) == null) continue;
			sb.append(sb.length() > 0 ? "; " : "").append(((TextView) row.findViewById(R.id.nameleft)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.distanleft)).getText()).append(" | ")
					.append(((TextView) row.findViewById(R.id.nameright)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.distanright)).getText());
		}
		// Only the whole string is trimmed, so a half-filled last row such as "兰州远 2.00公里 |" loses
		// its trailing spaces, while a half-filled row earlier in the list would keep them. Only
		// children currently laid out are read, so after scrolling the string holds the tail of
		// the list.
		return sb.toString().trim();
	}

	/** Opens the filter bar, taps the given labels (gallery id, label, ...) and closes it. */
	static void filter(Activity a, Object... picks) throws InterruptedException {
		// The same selectok button opens the bar here and closes it again after the last pick.
		a.findViewById(R.id.selectok).performClick();
		// picks alternate a gallery id (an Integer) and the label to choose in it, so a type and
		// then a city are tapped in the order given.
		for (int p = 0; p < picks.length; p += 2) {
			Gallery g = (Gallery) a.findViewById((Integer) picks[p]);
			// The gallery's items may still be drawing, so this waits until at least one child
			// exists before searching its labels.
			waitFor(() -> g.getChildCount() > 0);
			View item = null;
			for (int i = 0; i < g.getChildCount(); i++)
				if (picks[p + 1].equals(((TextView) g.getChildAt(i).findViewById(R.id.galltxt)).getText().toString()))
					item = g.getChildAt(i);
			// A label not among the drawn children fails the test with its name. When two children
			// share a label, the last one is taken.
			if (item == null) fail("no " + picks[p + 1]);
			// performItemClick goes through the gallery's item-click listener with that view's
			// adapter position, as a tap would.
			g.performItemClick(item, g.getPositionForView(item), 0);
		}
		a.findViewById(R.id.selectok).performClick();
	}

	/**
	 * Checks an intent to wifi_hotdetails: hottype "0", a non-empty wifiid, lat1 the user's
	 * latitude and lat2 the hotspot's.
	 */
	static void assertDetails(Intent i, String lat1, String lat2) {
		assertEquals(wifi_hotdetails.class.getName(), i.getComponent().getClassName());
		assertEquals("0", i.getStringExtra("hottype"));
		assertTrue(i.getStringExtra("wifiid").length() > 0);
		assertEquals(lat1, i.getStringExtra("lat1"));
		// lat2 is compared as text, so callers build it with the same String.valueOf(base +
		// offset) expression hotspots() used when posting, which yields identical digits.
		assertEquals(lat2, i.getStringExtra("lat2"));
	}

	@Test
	public void nearbyListIsNearestFirstWithDistancesAndARowOpensTheDetails() throws Exception {
		// The offsets 0.018, 0.0009 and 0.015 degrees are posted out of order, so the list must
		// sort them. At about 111 km per degree, 0.0009 is 100米, 0.015 gives 1.67公里 and 0.018
		// gives 2.00公里.
		hotspots(36.06, 103.83, "兰州远:0:6:0.018", "兰州近:0:5:0.0009", "兰州中:1:6:0.015");
		fix(36.06, 103.83);
		Wifi_Search s = nearby();
		assertEquals("共搜索到3个热点", text(s, R.id.titl));
		// Nearest first, two per row: 兰州近 and 兰州中 fill row one, and 兰州远 sits alone on row two.
		assertRows(s, "兰州近 100米 | 兰州中 1.67公里; 兰州远 2.00公里 |");

		ListView list = (ListView) s.findViewById(R.id.wifilist);
		// Tapping the left half of the first row opens the nearest hotspot, so its latitude 36.06
		// + 0.0009 must come back as lat2.
		list.getChildAt(0).findViewById(R.id.leftarea).performClick();
		assertDetails(shadowOf(s).getNextStartedActivity(), "36.06", String.valueOf(36.06 + 0.0009));
	}

	@Test
	public void overWifiMoreThanAPageOfHotspotsShowsTheNextPageAtTheBottom() throws Exception {
		String[] spots = new String[212];
		// There are 212 spots, each 0.0001° further north than the last and named 定日0 to 定日211, so
		// list order equals index order.
		for (int i = 0; i < spots.length; i++) spots[i] = "定日" + i + ":0:5:" + 0.0001 * (i + 1);
		hotspots(28.6, 87.1, spots);
		// Marks the active network as a connected WiFi connection before the screen starts, which
		// is the condition this test's name describes for paging.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		fix(28.6, 87.1);
		Wifi_Search s = nearby();
		assertEquals("共搜索到212个热点", text(s, R.id.titl));
		ListView list = (ListView) s.findViewById(R.id.wifilist);
		// 105 rows of two show 210 of the 212 found, plus the footer row.
		assertEquals(105 + 1, list.getCount());		// rows and the footer
		// With a type picked, all 212 matches (every spot is type 0) arrive at once. That gives
		// 106 rows plus the footer, and scrolling down then finds nothing more.
		filter(s, R.id.gallery, "免费WIFI");		// a filter lists every match at once
		waitFor(() -> list.getCount() == 106 + 1);
		assertEquals("数据全部加载完成，没有更多数据！", scrolledToTheEnd(s, list));
		assertEquals(106 + 1, list.getCount());

		// Picking 全部 and refreshing through repbtn returns to the first page of 105 rows. The
		// first scroll to the end adds the 106th row with "数据更新完成"; a second scroll adds nothing.
		filter(s, R.id.gallery, "全部");
		s.findViewById(R.id.repbtn).performClick();
		waitFor(() -> list.getCount() == 105 + 1);
		assertEquals("数据更新完成", scrolledToTheEnd(s, list));
		assertEquals(106 + 1, list.getCount());
		assertEquals("数据全部加载完成，没有更多数据！", scrolledToTheEnd(s, list));
		assertEquals(106 + 1, list.getCount());
		// After scrolling, the visible tail shows the last four spots, 定日208 to 定日211, roughly
		// 0.0209° to 0.0212° north.
		assertTrue(rows(list).endsWith("定日208 2.33公里 | 定日209 2.34公里; 定日210 2.35公里 | 定日211 2.36公里"));
	}

	static String scrolledToTheEnd(Wifi_Search s, ListView list) {
		// Selecting the last position (the footer) puts it on screen. The test then calls the
		// scroll-state callback itself with SCROLL_STATE_IDLE to trigger the screen's end-of-list
		// check.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		s.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the footer's text, which tells whether a page was added or everything is already
		// loaded.
		return text(s, R.id.getmore);
	}

	@Test
	public void nothingNearShowsTheNoDataPanel() throws Exception {
		// No hotspot is posted near 45.5, 60.5, so the server's answer is empty.
		fix(45.5, 60.5);
		Wifi_Search s = nearby();
		// An empty result hides the list and shows replinear with its message instead.
		assertEquals(View.VISIBLE, s.findViewById(R.id.replinear).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.wifilist).getVisibility());
		assertEquals("你当前的位置没有WIFI数据!", text(s, R.id.reptext));
	}

	@Test
	public void theFilterBarAndTheTypeButtonNarrowTheList() throws Exception {
		// 甲 and 丙 are type 0 and 乙 is type 1; their natures are 5, 6 and 6.
		hotspots(37.1, 105.2, "中卫甲:0:5:0.0009", "中卫乙:1:6:0.015", "中卫丙:0:6:0.018");
		fix(37.1, 105.2);
		Wifi_Search s = nearby();
		// CMCC keeps only the type 1 spot, 中卫乙.
		filter(s, R.id.gallery, "CMCC");
		assertRows(s, "中卫乙 1.67公里 |");

		// Item 1 of the selecttype dialog selects type 0, labelled 免费WIFI. It replaces the
		// gallery's CMCC pick rather than combining with it, as the two type 0 rows show.
		s.findViewById(R.id.selecttype).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertRows(s, "中卫甲 100米 | 中卫丙 2.00公里");
		assertEquals("免费WIFI", text(s, R.id.selecttype));

		s.findViewById(R.id.selectnature).performClick();
		// Nature item 4 combined with type 0 matches nothing, so the list is empty and the footer
		// asks for another choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertRows(s, "");
		assertEquals("沒有数据，请重新选择.", text(s, R.id.getmore));
		s.findViewById(R.id.selectnature).performClick();
		// Nature item 2 with type 0 leaves only 中卫丙 (nature 6), and the footer returns to its
		// scroll-for-more text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertRows(s, "中卫丙 2.00公里 |");
		assertEquals("向下滑动获取更多数据", text(s, R.id.getmore));
	}

	static OverItemT markers(MapView map) {
		// Returns the first OverItemT among the map's overlays, or null while no markers have been
		// added.
		for (Overlay o : map.getOverlays())
			if (o instanceof OverItemT) return (OverItemT) o;
		return null;
	}

	@Test
	public void theMapShowsAMarkerPerHotspotAFilterNarrowsThemAndThePopupOpensTheDetails() throws Exception {
		// Three hotspots at 0.0009°, 0.0025° and 0.004° north, of types 0, 1 and 0.
		hotspots(38.5, 106.3, "银川甲:0:5:0.0009", "银川乙:1:6:0.0025", "银川丙:0:6:0.004");
		fix(38.5, 106.3);
		Wifi_Search s = nearby();
		// The map button asks for confirmation. Its positive button starts Wifi_Search_Map with
		// the current position, whose lat extra is checked below.
		s.findViewById(R.id.title_map_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals("38.5", i.getStringExtra("lat"));
		Wifi_Search_Map m = Robolectric.buildActivity(Wifi_Search_Map.class, i).setup().get();
		MapView map = (MapView) m.findViewById(R.id.bmapView);
		// Markers appear once the map screen's own search answers; a null overlay is tolerated
		// while waiting.
		waitFor(() -> markers(map) != null && markers(map).size() == 3);

		// ti, tv and close are static fields on Wifi_Search_Map, so they refer to the views of the
		// most recently created map screen; ti's parent is the popup.
		View pop = (View) Wifi_Search_Map.ti.getParent();
		assertEquals(View.GONE, pop.getVisibility());
		// Projects the first marker's geographic point to screen pixels and taps 5 px above it,
		// which must open that marker's popup with its title.
		android.graphics.Point at = map.getProjection().toPixels(markers(map).getItem(0).getPoint(), null);
		tap(map, at.x, at.y - 5);
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("银川甲", Wifi_Search_Map.tv.getText().toString());
		Wifi_Search_Map.ti.performClick();
		// The popup's ti opens details with the start position 38.5 as lat1 and 银川甲's latitude as
		// lat2.
		assertDetails(shadowOf(m).getNextStartedActivity(), "38.5", String.valueOf(38.5 + 0.0009));
		Wifi_Search_Map.close.performClick();
		assertEquals(View.GONE, pop.getVisibility());

		// CMCC leaves one marker, the type 1 银川乙; 全部 restores all three.
		filter(m, R.id.gallery, "CMCC");
		waitFor(() -> markers(map).size() == 1 && markers(map).getItem(0).getTitle().equals("银川乙"));
		filter(m, R.id.gallery, "全部");
		waitFor(() -> markers(map).size() == 3);
		m.findViewById(R.id.location).performClick();		// searches again around the place
		waitFor(() -> markers(map).size() == 3);

		// a type and a city chosen together
		hotspots(41.812086, 123.424742, "沈阳甲:0:5:0.0009", "沈阳乙:1:6:0.0025");
		// The two 沈阳 hotspots are placed where the 沈阳 city pick must find them. With CMCC also
		// picked, only the type 1 沈阳乙 remains.
		filter(m, R.id.gallery, "CMCC", R.id.gallerycity, "沈阳");
		waitFor(() -> markers(map).size() == 1 && markers(map).getItem(0).getTitle().equals("沈阳乙"));
		// 全部 resets only the type while the city stays 沈阳, so both 沈阳 hotspots come back and the
		// 银川 ones do not.
		filter(m, R.id.gallery, "全部");
		waitFor(() -> markers(map).size() == 2);
	}

	@Test
	public void theMapOpenedBeforeAFixWaitsForItThenShowsTheHotspots() throws Exception {
		hotspots(39.4, 107.5, "乌海甲:0:5:0.001", "乌海乙:0:6:0.002");
		// With lat and lng "0.0", the screen shows a progress dialog and waits for a location
		// before searching.
		Intent i = new Intent(ctx, Wifi_Search_Map.class).putExtra("lat", "0.0").putExtra("lng", "0.0");
		Wifi_Search_Map m = Robolectric.buildActivity(Wifi_Search_Map.class, i).setup().get();
		assertEquals("正在定位你的位置...", shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		fix(39.4, 107.5);
		MapView map = (MapView) m.findViewById(R.id.bmapView);
		waitFor(() -> markers(map) != null && markers(map).size() == 2);
		// The map centres on the first location: 39.4° is 39400000 in the map's micro-degree (E6)
		// units.
		assertEquals(39400000, map.getMapCenter().getLatitudeE6());
	}

	/** Taps the form's search button for 华强北 and waits for the Wifi_Search it hands on to. */
	static Intent searched(Wifi_Search_term t) throws InterruptedException {
		((EditText) t.findViewById(R.id.address_s)).setText("华强北");
		// Only the address is typed here; the caller sets the city and any other picks on the form
		// beforehand.
		t.findViewById(R.id.searchbtn).performClick();
		Intent[] next = new Intent[1];
		// submitData starts it from its worker thread, which Robolectric records on the application
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The form finishes itself after handing on, and this waits for that as well before
		// returning the intent.
		waitFor(t::isFinishing);
		return next[0];
	}

	@Test
	public void addressSearchSaysWhenTheAddressIsEmptyElseRecordsItAndListsHotspotsNearThePlace() throws Exception {
		// 店 (0.0003°, 33米) and 远 (0.02°) are nature 5; 家 (0.001°, 111米) is nature 0.
		hotspots(22.5455, 114.0849, "华强北店:0:5:0.0003", "华强北家:0:0:0.001", "华强北远:0:5:0.02");
		Intent tab = new Intent(ctx, Wifi_Search_term.class).putExtra("staus", "0");
		Wifi_Search_term t = Robolectric.buildActivity(Wifi_Search_term.class, tab).setup().get();
		// With an empty address the form only shows a toast and starts no activity.
		t.findViewById(R.id.searchbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("具体地址不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(t).getNextStartedActivity());

		// City item 3 is 深圳.
		t.findViewById(R.id.city).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("深圳", text(t, R.id.city_s));
		Intent next = searched(t);
		// The intent carries staus "1" and the searched place's latitude 22.5455, the point the
		// hotspots above were placed around.
		assertEquals("1", next.getStringExtra("staus"));
		assertEquals("22.5455", next.getStringExtra("lat"));
		// The search is recorded locally, and the first record holds the typed address.
		assertEquals("华强北", new SearchRecord(ctx).getHashMapData().get(0).get("content"));
		Wifi_Search s = Robolectric.buildActivity(Wifi_Search.class, next).setup().get();
		// With the form's default choices, 店 and 家 are listed while 远, about 2 km away, is not.
		assertRows(s, "华强北店 33米 | 华强北家 111米");
		// a city picked in the filter bar's list mode is searched instead of the address, with the type picked too
		hotspots(39.147512, 117.182067, "天津站:0:5:0.0009", "天津桥:1:5:0.0018");
		// In list mode, a city plus CMCC searches 天津 instead of 华强北. Only the type 1 天津桥 at
		// 0.0018° shows: 0.0018 × about 111 km is 200米.
		filter(s, R.id.gallery, "CMCC", R.id.gallerycity, "天津");
		assertRows(s, "天津桥 200米 |");

		// 5公里 and 咖啡厅 (sent as nature 5, as the forms send it)
		Wifi_Search_term t2 = Robolectric.buildActivity(Wifi_Search_term.class, tab).setup().get();
		t2.findViewById(R.id.city).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// The radius picker is an InputSelectDialog, and clicking its list position 3 chooses 5公里.
		// Item 0 of the kind dialog then chooses 咖啡厅.
		t2.findViewById(R.id.radii).performClick();
		((InputSelectDialog) ShadowDialog.getLatestDialog()).listview.performItemClick(null, 3, 0);
		t2.findViewById(R.id.kind).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("5公里 咖啡厅", text(t2, R.id.radii_s) + " " + text(t2, R.id.kind_s));
		// With 5 km and nature 5, the result swaps 家 (nature 0) for 远 (within 5 km), giving 华强北店
		// and 华强北远.
		assertRows(Robolectric.buildActivity(Wifi_Search.class, searched(t2)).setup().get(), "华强北店 33米 | 华强北远 2.23公里");
	}

	@Test
	public void aRecordTappedSearchesAgainAndClearEmptiesTheRecords() throws Exception {
		// addRecord takes the place, then longitude, then latitude, as the intent's lat 31.24 and
		// lng 121.49 below show.
		new SearchRecord(ctx).addRecord("外滩", "121.49", "31.24");
		wifi_searchrecords r = Robolectric.buildActivity(wifi_searchrecords.class).setup().get();
		// The title carries the record count in brackets.
		assertEquals("搜索记录(1)", text(r, R.id.uititle));
		ListView list = (ListView) r.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("外滩", ((TextView) list.getChildAt(0)).getText().toString());
		// Tapping a record starts Wifi_Search in address mode (staus "1") with the record's stored
		// coordinates and text.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent i = shadowOf(r).getNextStartedActivity();
		assertEquals(Wifi_Search.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("staus"));
		assertEquals("31.24", i.getStringExtra("lat"));
		assertEquals("121.49", i.getStringExtra("lng"));
		assertEquals("外滩", i.getStringExtra("address"));

		// Clearing empties the stored records and the adapter, resets the count in the title and
		// shows a toast.
		r.findViewById(R.id.title_clear_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("搜索记录(0)", text(r, R.id.uititle));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("搜索记录已清空", ShadowToast.getTextOfLatestToast());
	}

	static boolean versionOffered() {
		// True only while an AlertDialog whose title begins with 发现新版本 is still showing. Every
		// dialog shown so far is scanned, not just the latest.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("发现新版本"))
				return true;
		return false;
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedAtStartAndTheSameIsNot() throws Exception {
		// With the package's own version name, nothing is offered.
		nearbyStartedWithoutFix();
		assertTrue(!versionOffered());

		// Lowering the installed versionName to 0.9 makes the server's 1.0 newer, so the next
		// start offers it.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "0.9";
		nearbyStartedWithoutFix();
		assertEquals("发现新版本 1.0", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	/**
	 * Starts the nearby list without a location, then pumps real time and the looper for about
	 * half a second (25 × 20 ms). It is a fixed wait rather than a condition because the first
	 * call checks that no dialog appears.
	 */
	void nearbyStartedWithoutFix() throws InterruptedException {
		Robolectric.buildActivity(Wifi_Search.class, new Intent(ctx, Wifi_Search.class).putExtra("staus", "0")).setup();
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void aReviewedShareGivesTheNoticeWhichOpensMyShares() throws Exception {
		// With offset 0 the hotspot sits exactly at 40.2, 94.6, so the search around that point
		// returns it first.
		hotspots(40.2, 94.6, "敦煌店:0:5:0");
		// The server's id for the new hotspot links the local unread share record to it.
		String id = WifiSearch.getwifisearch(ctx, "40.2", "94.6", "10").get(0).id;
		WifiShareMod share = new WifiShareMod();
		share.setId(id);
		share.setName("敦煌店");
		share.setRead("0");
		share.setStates("0");
		// Kept locally as unread (read "0") with state "0".
		new wifisharenew(ctx).addRecord(share);
		// Opening and closing the stream sends the GET that sets this share's state to 1 on the
		// server, so the next check finds a change.
		new URL(HttpLogiclAccessor.HOST_URL + "review?id=" + id + "&state=1").openStream().close();

		Wifi_Search s = Robolectric.buildActivity(Wifi_Search.class, new Intent(ctx, Wifi_Search.class).putExtra("staus", "0")).setup().get();
		AlertDialog[] notice = new AlertDialog[1];
		// Every shown dialog is scanned because the notice need not be the latest one; the version
		// dialog, for example, may come after it.
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && "你有新的审核信息通知!".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					notice[0] = (AlertDialog) d;
			return notice[0] != null;
		});
		// The notice's positive button opens wifi_sharehot.
		notice[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(wifi_sharehot.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leftScreensStopTheirTimerAndLocationAndAResumedSearchFormStartsTheMapAgain() throws Exception {
		// the nearby list's location and network check ends with the screen
		ActivityController<Wifi_Search> c = Robolectric.buildActivity(Wifi_Search.class, new Intent(ctx, Wifi_Search.class).putExtra("staus", "0")).setup();
		// timer is private, so it is read by reflection before the screen is torn down.
		java.lang.reflect.Field f = Wifi_Search.class.getDeclaredField("timer");
		f.setAccessible(true);
		Timer timer = (Timer) f.get(c.get());
		c.pause().stop().destroy();
		try {
			// A cancelled java.util.Timer throws IllegalStateException from schedule, so the
			// exception shows destroy cancelled it. A fresh TimerTask rules out the task's own
			// state as the cause.
			timer.schedule(new TimerTask() { public void run() { } }, 1000);
			fail("the location and network check still runs");
		} catch (IllegalStateException cancelled) {
		}

		// the map left while waiting for a fix no longer follows the location
		Intent i = new Intent(ctx, Wifi_Search_Map.class).putExtra("lat", "0.0").putExtra("lng", "0.0");
		// Opened with "0.0" coordinates, so it is still waiting for a location, then left at once.
		Robolectric.buildActivity(Wifi_Search_Map.class, i).setup().pause().stop().destroy();
		fix(41.3, 87.6);
		MapScreensTest.idle();
		// mLat1 is static, so a location handled after destroy would have changed it from 0.
		assertEquals(0, Wifi_Search_Map.mLat1, 0);

		// the address form paused and resumed has the map manager running again
		Robolectric.buildActivity(Wifi_Search_term.class, new Intent(ctx, Wifi_Search_term.class)).setup().pause().resume();
		// After pause and resume, a listener registered on the application's shared mBMapMan
		// receiving 41.4 shows the location manager is running again.
		double[] got = new double[1];
		((BMapApiApp) ctx).mBMapMan.getLocationManager().requestLocationUpdates(l -> got[0] = l.getLatitude());
		fix(41.4, 87.6);
		// Exact comparison holds because the latitude is passed through unchanged from the
		// simulated Location.
		waitFor(() -> got[0] == 41.4);
	}
}
