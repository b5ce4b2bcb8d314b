/*
 * Runs Robolectric tests against a test server started once for the class. Before each test,
 * freshApp drops the cached singletons and reads the imei the new user object carries, and share
 * posts hotspots under that imei. Screens are then built, clicked and polled with waitFor, which
 * idles the main looper so that replies posted by worker threads get handled. opened checks which
 * screen a click starts.
 */
package com.dradalin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.logic.SearchRecord;
import com.dradalin.wifi.logic.UserJF;
import com.dradalin.wifi.logic.WifiFav;
import com.dradalin.wifi.logic.WifiSettings;
import com.dradalin.wifi.logic.WifiShare;
import com.dradalin.wifi.logic.wifisharenew;
import com.dradalin.wifi.model.WifiFavMod;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.util.LocalAccessor;
import com.dradalin.wifi.view.newadvice;
import com.dradalin.wifi.view.newhelp;
import com.dradalin.wifi.view.wifi_RecSoft;
import com.dradalin.wifi.view.wifi_advice;
import com.dradalin.wifi.view.wifi_jflist;
import com.dradalin.wifi.view.wifi_myfav;
import com.dradalin.wifi.view.wifi_newhot;
import com.dradalin.wifi.view.wifi_searchrecords;
import com.dradalin.wifi.view.wifi_setting;
import com.dradalin.wifi.view.wifi_share;
import com.dradalin.wifi.view.wifi_sharehot;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** My centre (points, counts, entries), the points list, settings, advice and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class CentreSettingsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final HttpLogiclAccessor hla = new HttpLogiclAccessor(ctx);
	private String imei;

	@BeforeClass
	public static void server() {
		TestServer.start(null);
	}

	/** The app's singletons outlive a test under Robolectric; a newly started app has none. */
	@Before
	public void freshApp() throws Exception {
		// Each listed class must declare a static field named accessor, or getDeclaredField throws
		// and setup fails. Setting the field to null drops the cached instance.
		for (Class<?> c : new Class<?>[] {UserAccessor.class, LocalAccessor.class, UserJF.class, WifiFav.class,
				WifiShare.class, wifisharenew.class, WifiSettings.class, HttpLogiclAccessor.class}) {
			Field f = c.getDeclaredField("accessor");
			f.setAccessible(true);
			f.set(null, null);
		}
		// The imei is read after the reset, so it comes from the rebuilt user accessor.
		imei = UserAccessor.getInstance(ctx).getUser().imei;
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// waitFor polls up to 200 times at 50 ms, about ten seconds, idling the main looper on
		// each pass. The final assert fails the test if the condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent opened(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		// This consumes the recorded start; a click that starts nothing leaves i null and the next
		// line throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A hotspot shared under this device's imei; returns its id. */
	private String share(String name) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("name", name);
		p.put("address", name + "路2号");
		p.put("lat", "45.75");
		p.put("lng", "126.63");
		p.put("imei", imei);
		JSONObject r = new JSONObject(hla.submit_newwifi(ctx, p));
		// The reply's content is itself a JSON string that holds the new id.
		return new JSONObject(r.getString("content")).getString("id");
	}

	@Test
	public void centreShowsUploadedPointsLocalCountsAndOpensEachEntry() throws Exception {
		WifiFavMod fav = new WifiFavMod();
		fav.setId("801");
		fav.setName("松花江咖啡");
		new WifiFav(ctx).addRecord(fav);
		new SearchRecord(ctx).addRecord("中央大街", "126.62", "45.77");
		new SearchRecord(ctx).addRecord("太阳岛", "126.58", "45.79");
		share("哈尔滨热点");
		hla.addUserAction(ctx, 1, false, "");
		hla.addUserAction(ctx, 9, false, "");
		hla.batchUploadJFMod(ctx);

		final wifi_share centre = Robolectric.buildActivity(wifi_share.class).setup().get();
		// Both texts are filled by background loads, so the test waits for them together before
		// reading the rest.
		waitFor(() -> text(centre, R.id.myjf).equals("我的积分：11") && text(centre, R.id.textline2).equals("查看我的分享(1)"));
		assertEquals("我的收藏(1)", text(centre, R.id.textline1));
		assertEquals("搜索记录(2)", text(centre, R.id.textline3));
		ViewGroup recent = (ViewGroup) centre.findViewById(R.id.jfviewcon);
		assertEquals(2, recent.getChildCount());
		assertEquals("+1", ((TextView) recent.getChildAt(0).findViewById(R.id.jfqty)).getText().toString());

		opened(centre, R.id.myfav, wifi_myfav.class);
		opened(centre, R.id.searchrs, wifi_searchrecords.class);
		opened(centre, R.id.sharehot, wifi_sharehot.class);
		opened(centre, R.id.newhot, wifi_newhot.class);
		opened(centre, R.id.viewjf, wifi_jflist.class);
		Intent rules = opened(centre, R.id.viewjfrule, newhelp.class);
		// The rules page is the help URL with topic 5 in both the query and the fragment.
		assertEquals(HttpLogiclAccessor.HOST_URL + "commodity/help.php?t=5#5", rules.getStringExtra("url"));
	}

	@Test
	public void pointsListShowsGainsWithPlusAndLossesWithMinus() throws Exception {
		hla.addUserAction(ctx, 2, false, "");
		hla.batchUploadJFMod(ctx);
		String id = share("被拒热点");
		// Reviewing the new share with state 2 produces the -10 entry asserted below.
		new URL(HttpLogiclAccessor.HOST_URL + "review?id=" + id + "&state=2&reason=x").openStream().close();

		wifi_jflist list = Robolectric.buildActivity(wifi_jflist.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		String loss = ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.jfqty)).getText().toString();
		String gain = ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.jfqty)).getText().toString();
		// The list is newest first: the loss from the review sits at row 0 and the earlier +5 gain
		// at row 1.
		assertEquals("-10", loss);
		assertEquals("+5", gain);
	}

	@Test
	public void settingsSaysUpToDateAndQuitTurnsWifiOffWhenTicked() throws Exception {
		wifi_setting set = Robolectric.buildActivity(wifi_setting.class).setup().get();
		opened(set, R.id.btn_recsoft, wifi_RecSoft.class);
		opened(set, R.id.advicebtn, wifi_advice.class);
		set.findViewById(R.id.more_nowUpdate).performClick();
		// The update check answers with a toast, so the test waits for its text.
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		set.findViewById(R.id.btn_quit).performClick();
		// The quit dialog's view is a CheckBox, and ticking it makes quitting also switch WiFi
		// off, as the assert below checks.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出?", shadowOf(ask).getTitle().toString());
		((CheckBox) shadowOf(ask).getView()).setChecked(true);
		SecurityManager old = System.getSecurityManager();
		// checkExit throws so that System.exit cannot end the test JVM. checkPermission is emptied
		// so every other check passes, including restoring the old manager.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			// The SecurityException stops the handler at the exit call, so the asserts below show
			// that WiFi was turned off and finish was called before it.
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		assertFalse(wifi.isWifiEnabled());
		assertTrue(set.isFinishing());
	}

	@Test
	public void adviceIsListedPageByPageAndNewadviceSubmitsIt() throws Exception {
		wifi_advice advice = Robolectric.buildActivity(wifi_advice.class).setup().get();
		advice.findViewById(R.id.submitbtn).performClick();
		assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
		// A submit while a page load is still running is sent all the same.
		Thread load = loading(advice);
		((EditText) advice.findViewById(R.id.advicecontent)).setText("增加夜间模式");
		advice.findViewById(R.id.submitbtn).performClick();
		waitFor(advice::isFinishing);
		// The interrupt wakes the sleeping load thread so it does not linger for five seconds.
		load.interrupt();
		assertEquals(ctx.getString(R.string.sys_msg19), ShadowToast.getTextOfLatestToast());
		// Tapping the content field on the list screen opens newadvice, and the returned intent is
		// reused to build that form.
		Intent write = opened(advice, R.id.advicecontent, newadvice.class);

		final newadvice form = Robolectric.buildActivity(newadvice.class, write).setup().get();
		form.findViewById(R.id.advice_btn).performClick();
		assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.advice_main)).setText("希望增加离线地图");
		((EditText) form.findViewById(R.id.advice_qq)).setText("10001");
		((EditText) form.findViewById(R.id.advice_mobile)).setText("13800000000");
		form.findViewById(R.id.advice_btn).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals(ctx.getString(R.string.sys_msg19), ShadowToast.getTextOfLatestToast());
		// Ten more type 3 rounds make twelve pieces of advice in all, more than one page.
		for (int i = 1; i <= 10; i++) {
			Map<String, String> p = new HashMap<String, String>();
			p.put("imei", imei);
			p.put("type", "3");
			p.put("content", "建议" + i);
			hla.submitWifiRound(ctx, p);
		}

		wifi_advice again = Robolectric.buildActivity(wifi_advice.class).setup().get();
		final ViewGroup rows = (ViewGroup) again.findViewById(R.id.viewareacontent);
		// Eleven rows means ten advice rows, newest first, plus a trailing load-more row.
		waitFor(() -> rows.getChildCount() == 11);
		assertEquals("建议10", content(rows, 0));
		assertEquals("建议1", content(rows, 9));
		assertEquals("查看更多", ((TextView) rows.getChildAt(10).findViewById(R.id.getmore)).getText().toString());
		rows.getChildAt(10).performClick();
		// Loading more replaces the trailing row, so row 10 then holds the next older entry, the
		// newadvice submission.
		waitFor(() -> rows.getChildCount() > 11);
		assertEquals("希望增加离线地图", content(rows, 10));
	}

	/** Stands for a load still running on the screen's mThread, as a slow network leaves it. */
	static Thread loading(Activity a) throws Exception {
		// The thread sleeps five seconds unless interrupted, and it swallows the interrupt so it
		// simply ends.
		Thread load = new Thread() {
			public void run() {
				try {
					sleep(5000);
				} catch (InterruptedException e) {
				}
			}
		};
		load.start();
		// The field is looked up on the activity's own class, so the screen must declare mThread
		// itself.
		Field f = a.getClass().getDeclaredField("mThread");
		f.setAccessible(true);
		f.set(a, load);
		return load;
	}

	private static String content(ViewGroup rows, int i) {
		return ((TextView) rows.getChildAt(i).findViewById(R.id.content)).getText().toString();
	}

	@Test
	public void webPagesOpenTheCallersPageAndBackWalksHistory() throws Exception {
		wifi_setting set = Robolectric.buildActivity(wifi_setting.class).setup().get();
		Intent about = opened(set, R.id.aboutus, newhelp.class);
		Intent help = opened(set, R.id.helpintent, newhelp.class);
		assertEquals(HttpLogiclAccessor.HOST_URL + "commodity/help.php?t=8#8", about.getStringExtra("url"));

		// Built without an intent, newhelp loads the site's commodity root.
		newhelp shop = Robolectric.buildActivity(newhelp.class).setup().get();
		WebView web = (WebView) shop.findViewById(R.id.webView);
		assertEquals(HttpLogiclAccessor.HOST_URL + "commodity/", shadowOf(web).getLastLoadedUrl());

		newhelp page = Robolectric.buildActivity(newhelp.class, help).setup().get();
		// The latest dialog is the one the help page shows while checking; once it closes, the
		// page URL has been loaded.
		Dialog checking = ShadowDialog.getLatestDialog();
		waitFor(() -> !checking.isShowing());
		web = (WebView) page.findViewById(R.id.webView);
		assertEquals(HttpLogiclAccessor.HOST_URL + "commodity/help.php", shadowOf(web).getLastLoadedUrl());
		String topic = HttpLogiclAccessor.HOST_URL + "commodity/help.php?t=2#2";
		// The WebView keeps a history of the pages it shows (Robolectric's is filled by hand).
		shadowOf(web).pushEntryToHistory(HttpLogiclAccessor.HOST_URL + "commodity/help.php");
		// The client returns true and loads the topic itself, so the topic becomes the last loaded
		// URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, topic));
		assertEquals(topic, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(topic);
		// The title back button steps back one history entry instead of closing; the topic is
		// pushed again before the back key is tested the same way.
		page.findViewById(R.id.title_back_button).performClick();
		assertEquals(HttpLogiclAccessor.HOST_URL + "commodity/help.php", web.getUrl());
		shadowOf(web).pushEntryToHistory(topic);
		// onKeyDown returns true when it consumed the key, so the screen stays open.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(HttpLogiclAccessor.HOST_URL + "commodity/help.php", web.getUrl());
		assertFalse(page.isFinishing());
	}
}
