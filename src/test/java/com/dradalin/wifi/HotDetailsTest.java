/*
 * Drives the hotspot details screen and the screens it opens against the TestServer, which is
 * started once for the whole class. Most tests first create a hotspot through
 * HttpLogiclAccessor.submit_newwifi, so the server holds real data. They then open wifi_hotdetails
 * with the extras a search result passes, and wait until the title shows the name, which marks the
 * asynchronous load as finished. Clicks on the details hand back the next started intent, which
 * the tests check or use to build the next activity. Server state is read back through the same
 * accessor, and local favourites through WifiFav.
 */
package com.dradalin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.wifi.logic.WifiFav;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.view.routewifimap;
import com.dradalin.wifi.view.wifi_RecSoft;
import com.dradalin.wifi.view.wifi_hotdetails;
import com.dradalin.wifi.view.wifi_myfav;
import com.dradalin.wifi.view.wifi_newhotmap;
import com.dradalin.wifi.view.wifi_publish;
import com.dradalin.wifi.view.wifi_scoreto;
import com.dradalin.wifi.view.wifi_updatespotjc;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Details, publish, score, favourites and recommend, from the details as the search list opens them. */
@RunWith(RobolectricTestRunner.class)
public class HotDetailsTest {
	/**
	 * The Robolectric application serves as the Context for the accessors and resolves the string
	 * resources that the toasts are compared with.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Each test uses its own hotspot name and latitude, so records left on the shared server by
	 * one test do not match another test's checks.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start(null);
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, idling the main looper
	 * each time so that work posted from background threads reaches the views; the final assert
	 * fails the test if the condition never became true.
	 */
	private static void waitFor(BooleanSupplier shown) throws InterruptedException {
		for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shown.getAsBoolean());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the text of each direct child with a newline; every child is cast to TextView, so the
	 * group must hold only TextViews.
	 */
	private static String texts(ViewGroup g) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			b.append(((TextView) g.getChildAt(i)).getText()).append('\n');
		}
		return b.toString();
	}

	/** A hotspot put on the server by the app's own call; its id. */
	private String hotspot(String name, String lat) throws Exception {
		// Address and memo are derived from the name so that tests can check them against it, and
		// sharelimit 0 is what the details later show as 免费.
		Map<String, String> p = new HashMap<String, String>();
		p.put("name", name);
		p.put("address", name + "路8号");
		p.put("phone", "0571-8888");
		p.put("memo", name + "免费上网");
		p.put("floor", "3");
		p.put("sharelimit", "0");
		p.put("lat", lat);
		p.put("lng", "120.0");
		String back = new HttpLogiclAccessor(ctx).submit_newwifi(ctx, p);
		// The response's content field is itself a JSON string, so it is parsed twice to reach the
		// new id.
		return new JSONObject(new JSONObject(back).getString("content")).getString("id");
	}

	/** The details as WifiSearchAdapter opens them: the user at 30.0,120.0, the hotspot at lat,120.0. */
	private ActivityController<wifi_hotdetails> details(String id, String lat, String name) throws Exception {
		// The user is placed at 30.0,120.0 and the hotspot at lat,120.0, so only the latitude sets
		// the distance.
		Intent i = new Intent(ctx, wifi_hotdetails.class);
		i.putExtra("hottype", "0");
		i.putExtra("wifiid", id);
		i.putExtra("lat1", "30.0");
		i.putExtra("lng1", "120.0");
		i.putExtra("lat2", lat);
		i.putExtra("lng2", "120.0");
		// setup() runs create, start and resume, but the hotspot loads asynchronously, so the
		// title is awaited before the controller is returned.
		ActivityController<wifi_hotdetails> c = Robolectric.buildActivity(wifi_hotdetails.class, i).setup();
		waitFor(() -> text(c.get(), R.id.titlename).equals(name));
		return c;
	}

	/**
	 * getNextStartedActivity removes the intent it returns (null if none), so repeated clicks each
	 * see their own intent.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void detailsShowTheHotspotItsCommentsAndOpenMapRouteAndCorrection() throws Exception {
		// A latitude of 30.01 is 0.01 degrees north of the user, and at about 111 km per degree
		// that is the 1.11 km checked below.
		String id = hotspot("详情咖啡", "30.01");
		Map<String, String> p = new HashMap<String, String>();
		p.put("wifiid", id);
		p.put("type", "1");
		p.put("content", "网速很快");
		// A comment of type 1 is posted before the details open, so it must already be in the
		// first load of pwdareacontent.
		new HttpLogiclAccessor(ctx).submitWifiRound(ctx, p);

		wifi_hotdetails d = details(id, "30.01", "详情咖啡").get();
		assertTrue(text(d, R.id.address).endsWith("详情咖啡路8号"));
		assertTrue(text(d, R.id.wifiphone).endsWith("0571-8888"));
		assertEquals("详情咖啡免费上网", text(d, R.id.shopmemo));
		assertEquals("免费", text(d, R.id.limittxt));
		assertEquals("1.11公里", text(d, R.id.distance));
		assertTrue(texts((ViewGroup) d.findViewById(R.id.pwdareacontent)).contains("网速很快"));

		Intent route = click(d, R.id.distance);
		assertEquals(routewifimap.class.getName(), route.getComponent().getClassName());
		// The route extras carry integer degrees times 1,000,000: 30.01 becomes 30010000 and 120.0
		// becomes 120000000.
		assertEquals("30010000", route.getStringExtra("lat2"));
		assertEquals("120000000", route.getStringExtra("lng1"));
		assertEquals("详情咖啡", route.getStringExtra("name2"));
		Intent map = click(d, R.id.mapnew);
		assertEquals(wifi_newhotmap.class.getName(), map.getComponent().getClassName());
		// The map extra carries plain degrees and is parsed to a double, so it is compared with a
		// tolerance.
		assertEquals(30.01, Double.parseDouble(map.getStringExtra("lat")), 1e-9);
		Intent cor = click(d, R.id.corlbtn);
		assertEquals(wifi_updatespotjc.class.getName(), cor.getComponent().getClassName());
		assertEquals(id, cor.getStringExtra("id"));
	}

	@Test
	public void votesAndErrorReportsReachTheServer() throws Exception {
		String id = hotspot("投票餐厅", "30.02");
		wifi_hotdetails d = details(id, "30.02", "投票餐厅").get();
		// A fresh hotspot starts with no votes, so each tap below must raise its count from 0 to
		// 1.
		assertEquals("0", text(d, R.id.goodqty));
		d.findViewById(R.id.goodbutton).performClick();
		// The count updates only after the vote's request returns, hence the wait.
		waitFor(() -> text(d, R.id.goodqty).equals("1"));
		d.findViewById(R.id.lowbutton).performClick();
		waitFor(() -> text(d, R.id.lowqty).equals("1"));
		// Confirms that both votes were stored on the server, not only shown on screen.
		JSONObject hot = new JSONObject(new JSONObject(new HttpLogiclAccessor(ctx).getWifiHot(ctx, id)).getString("content"));
		assertEquals("1", hot.getString("goodqty"));
		assertEquals("1", hot.getString("lowqty"));

		d.findViewById(R.id.adderror).performClick();
		waitFor(() -> ctx.getString(R.string.sys_msg8).equals(ShadowToast.getTextOfLatestToast()));
		// The rounds come back with their JSON embedded as a string, so the quotes are escaped and
		// the literal searched is \"type\":\"4\".
		assertTrue(new HttpLogiclAccessor(ctx).getWifiRound(ctx, id).contains("\\\"type\\\":\\\"4\\\""));
	}

	@Test
	public void aFavouriteShowsInMyFavouritesAndLeavesWhenDeleted() throws Exception {
		String id = hotspot("收藏酒店", "30.03");
		wifi_hotdetails d = details(id, "30.03", "收藏酒店").get();
		// The first tap adds the favourite and shows sys_msg12; the second tap on the same hotspot
		// shows sys_msg11 and does not add a second entry, since the list below counts 1.
		d.findViewById(R.id.addfav).performClick();
		assertEquals(ctx.getString(R.string.sys_msg12), ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.addfav).performClick();
		assertEquals(ctx.getString(R.string.sys_msg11), ShadowToast.getTextOfLatestToast());

		wifi_myfav f = Robolectric.buildActivity(wifi_myfav.class).setup().get();
		assertEquals("我的收藏(1)", text(f, R.id.uititle));
		ListView lv = (ListView) f.findViewById(R.id.listview);
		// Asking the adapter for row 0 with no convertView builds the row directly, without
		// waiting for the ListView to lay out.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("收藏酒店", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("收藏酒店路8号", ((TextView) row.findViewById(R.id.details)).getText().toString());
		lv.performItemClick(row, 0, 0);
		assertEquals(id, shadowOf(f).getNextStartedActivity().getStringExtra("wifiid"));
		// Deleting must clear both the adapter and the WifiFav storage.
		row.findViewById(R.id.delete).performClick();
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, new WifiFav(ctx).getCount());
	}

	@Test
	public void anEmptyFavouritesListSaysSo() {
		// With no favourites stored, opening the list toasts sys_msg3 and the title shows a count
		// of 0.
		wifi_myfav f = Robolectric.buildActivity(wifi_myfav.class).setup().get();
		assertEquals(ctx.getString(R.string.sys_msg3), ShadowToast.getTextOfLatestToast());
		assertEquals("我的收藏(0)", text(f, R.id.uititle));
	}

	/**
	 * Waits for a non-empty title as the sign that wifi_publish has loaded, submits the content,
	 * then waits for the activity to finish and checks the sys_msg8 toast.
	 */
	private void publish(Intent i, String content) throws Exception {
		wifi_publish w = Robolectric.buildActivity(wifi_publish.class, i).setup().get();
		waitFor(() -> text(w, R.id.uititle).length() > 0);
		((EditText) w.findViewById(R.id.content)).setText(content);
		w.findViewById(R.id.btn_confirm).performClick();
		waitFor(w::isFinishing);
		assertEquals(ctx.getString(R.string.sys_msg8), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishedCommentsAndPasswordsComeBackInTheDetails() throws Exception {
		String id = hotspot("评论酒吧", "30.04");
		ActivityController<wifi_hotdetails> c = details(id, "30.04", "评论酒吧");
		// The one comment intent is reused below to build several wifi_publish activities.
		Intent comment = click(c.get(), R.id.reviewlbtn);
		wifi_publish empty = Robolectric.buildActivity(wifi_publish.class, comment).setup().get();
		// An empty submit is refused with sys_msg7 and the activity stays open.
		empty.findViewById(R.id.btn_confirm).performClick();
		assertEquals(ctx.getString(R.string.sys_msg7), ShadowToast.getTextOfLatestToast());
		assertEquals("发表评论", text(empty, R.id.title_textview));
		// A submit while the total is still loading is sent all the same.
		Thread load = CentreSettingsTest.loading(empty);
		((EditText) empty.findViewById(R.id.content)).setText("服务周到");
		empty.findViewById(R.id.btn_confirm).performClick();
		waitFor(empty::isFinishing);
		// Interrupts the thread returned by CentreSettingsTest.loading once the submit has gone
		// through.
		load.interrupt();
		publish(comment, "环境不错");

		Intent pwd = click(c.get(), R.id.btn_publish_pwd);
		// The password form is told apart from the comment form only by its title, sys_msg6.
		assertEquals(ctx.getString(R.string.sys_msg6),
				text(Robolectric.buildActivity(wifi_publish.class, pwd).setup().get(), R.id.title_textview));
		publish(pwd, "bar12345");

		// Pausing and resuming the details makes them show the new rounds, which the wait below
		// depends on.
		c.pause().resume();
		ViewGroup rounds = (ViewGroup) c.get().findViewById(R.id.pwdareacontent);
		waitFor(() -> texts(rounds).contains("环境不错"));
		// A published password appears as shop_pwdp, a full-width colon, then the password.
		assertTrue(texts(rounds).contains(ctx.getString(R.string.shop_pwdp) + "：bar12345"));
		assertTrue(texts(rounds).contains("服务周到"));
	}

	@Test
	public void aScoreClosesWithThanks() throws Exception {
		String id = hotspot("评分商铺", "30.05");
		Intent i = click(details(id, "30.05", "评分商铺").get(), R.id.linkpinfen);
		assertEquals(wifi_scoreto.class.getName(), i.getComponent().getClassName());
		wifi_scoreto s = Robolectric.buildActivity(wifi_scoreto.class, i).setup().get();
		// A single tap on a score line submits it, toasts sys_msg8 and finishes the screen, with
		// no confirm step.
		s.findViewById(R.id.line_score_3).performClick();
		assertEquals(ctx.getString(R.string.sys_msg8), ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
	}

	@Test
	public void recommendCopiesTheTextAndSendsItBySms() throws Exception {
		String id = hotspot("推荐大厦", "30.06");
		Intent i = click(details(id, "30.06", "推荐大厦").get(), R.id.sharelbtn);
		wifi_RecSoft r = Robolectric.buildActivity(wifi_RecSoft.class, i).setup().get();
		String content = text(r, R.id.content);
		// The floor value "3" given when the hotspot was created comes back as 3楼 after the
		// address.
		assertTrue(content.contains("推荐大厦路8号3楼") && content.contains("名称:推荐大厦"));
		r.findViewById(R.id.btn_copy).performClick();
		ClipboardManager cbm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(content, cbm.getText().toString());
		Intent sms = click(r, R.id.btn_send);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS intent has no recipient after smsto:, and the text travels in the sms_body
		// extra.
		assertEquals("smsto:", sms.getData().toString());
		assertEquals(content, sms.getStringExtra("sms_body"));
	}
}
