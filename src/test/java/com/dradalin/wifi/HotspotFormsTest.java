/*
 * Tests the hotspot entry and edit forms, the phone WiFi share and edit screens, the list of my
 * shares and the review notice service against the TestServer, which is started once for the
 * class. Forms are filled by setting view text directly and by tapping items in Robolectric's
 * latest alert dialog, and each validation toast is checked in the order the form gives it. Map
 * picks are simulated by writing the selectmap preferences and resuming; photos are simulated by
 * answering the started activities with results. Stored data is read back mostly through myShare,
 * and the review path on the server drives status changes and the notice.
 */
package com.dradalin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dradalin.wifi.MapScreensTest.fix;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.logic.UserJF;
import com.dradalin.wifi.logic.WifiSearch;
import com.dradalin.wifi.logic.WifiShare;
import com.dradalin.wifi.logic.wifisharenew;
import com.dradalin.wifi.model.SearchMode;
import com.dradalin.wifi.service.wifishareservice;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.view.addnewmapwifi;
import com.dradalin.wifi.view.editmyphonewifi;
import com.dradalin.wifi.view.selectmap;
import com.dradalin.wifi.view.sharemyphonewifi;
import com.dradalin.wifi.view.testdialog;
import com.dradalin.wifi.view.wifi_newhot;
import com.dradalin.wifi.view.wifi_newhot2;
import com.dradalin.wifi.view.wifi_newhot3;
import com.dradalin.wifi.view.wifi_sharehot;
import com.dradalin.wifi.view.wifi_updatespotjc;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The hotspot forms, phone WiFi share and edit, my shares and review notices. */
@RunWith(RobolectricTestRunner.class)
public class HotspotFormsTest {
	/**
	 * The application is the Context for the accessors, system services and activities built in
	 * these tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		TestServer.start(null);
	}

	/**
	 * Polls up to 300 times with 50 ms sleeps, about 15 seconds, idling the main looper so that
	 * posted results run; the final call fails the test if the condition never held.
	 */
	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * Compares the exact text of the latest toast, so a toast posted later by a background task is
	 * also caught.
	 */
	private static void toastAfter(final Activity a, int button, final String text) throws Exception {
		a.findViewById(button).performClick();
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Opens the choice dialog of a button and taps an item. */
	private static void choose(Activity a, int button, int item) {
		// The dialog the button opens becomes the latest alert dialog, and the item is tapped by
		// its index.
		a.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Clicks a view and runs what the click posted. */
	private static void click(View v) {
		v.performClick();
		// Idling runs whatever the click posted to the main thread before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void positive() {
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
	}

	/** The map pick: mylocation asks first off WiFi, then opens selectmap, whose choice comes back in SP_selectmap. */
	private static void mapPick(ActivityController<? extends Activity> c, int button, String address, String lat, String lng) {
		// The click raises a prompt, and answering it with the positive button must start
		// selectmap.
		Activity a = c.get();
		a.findViewById(button).performClick();
		positive();
		assertEquals(selectmap.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Writes the preferences a selectmap choice would leave, with state set to 1, a fixed city
		// and province, and the given address and point.
		a.getSharedPreferences("SP_selectmap", 0).edit().putString("state", "1").putString("city", "广州市")
				.putString("province", "广东省").putString("address", address).putString("lat", lat).putString("lng", lng).commit();
		// The form reads the pick only when it resumes, so pause and resume stand in for returning
		// from selectmap.
		c.pause().resume();
	}

	/** Answers the photo source dialog (0 gallery, 1 camera) and the crop with a picture. */
	private static void photo(Activity a, int source) {
		// The first dialog picks the source by index and its positive button confirms it.
		a.findViewById(com.dradalin.wifi.R.id.btn_getimg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		positive();
		IntentForResult first = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(source == 0 ? Intent.ACTION_PICK : "android.media.action.IMAGE_CAPTURE", first.intent.getAction());
		// The gallery answer carries a content Uri, while the camera answer carries no data,
		// leaving the crop result as the only image source.
		shadowOf(a).receiveResult(first.intent, Activity.RESULT_OK,
				source == 0 ? new Intent().setData(Uri.parse("content://media/external/images/media/7")) : null);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop returns a 128 by 128 bitmap in its data extra, after which the form must show
		// its preview.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, a.findViewById(com.dradalin.wifi.R.id.imgperview).getVisibility());
	}

	private static String server(String path) throws Exception {
		// Reads straight from the host in the wifi.host system property and decodes the bytes as
		// GB2312.
		try (InputStream in = new URL(System.getProperty("wifi.host") + path).openStream()) {
			return new String(in.readAllBytes(), "GB2312");
		}
	}

	private static void review(String id, String state, String reason) throws Exception {
		// The reason is URL-encoded because it holds Chinese text.
		server("review?id=" + id + "&state=" + state + "&reason=" + URLEncoder.encode(reason, "UTF-8"));
	}

	/**
	 * Shares are listed by this device user's imei, so only hotspots submitted with it are found
	 * by myShare.
	 */
	private String imei() {
		return UserAccessor.getInstance(app).getUser().imei;
	}

	/** The server's record of my share with this name, as the forms load it (spotjc_byid.php). */
	private JSONObject myShare(String name) throws Exception {
		// Finds the share by name in the list for this imei, then fetches its full record by id;
		// the content field is a JSON string and is parsed twice.
		for (SearchMode s : WifiSearch.getwifimyshare_map(app, imei())) {
			if (name.equals(s.name)) {
				return new JSONObject(new JSONObject(HttpLogiclAccessor.getInstance(app).getWifiHot3(app, s.id)).getString("content"));
			}
		}
		// No share with that name fails the test instead of returning null.
		throw new AssertionError("no share " + name);
	}

	/**
	 * Submits a fixed Guangzhou hotspot with nature 5, hotspottype 0 and sharelimit 0; only name,
	 * mac and imei vary, so a foreign imei keeps it out of myShare while the mac still finds it.
	 */
	private Map<String, String> hotspot(String name, String mac, String imei) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("name", name);
		p.put("address", "天河路1号");
		p.put("nature", "5");
		p.put("hotspottype", "0");
		p.put("sharelimit", "0");
		p.put("lat", "23.1327");
		p.put("lng", "113.3225");
		p.put("phone", "020-1234");
		p.put("mac", mac);
		p.put("imei", imei);
		HttpLogiclAccessor.getInstance(app).submit_newwifi2(app, p);
		return p;
	}

	@Test
	public void newHotspotFormSendsWhatWasEntered() throws Exception {
		// The helper from MapScreensTest is given the point whose address, 天河城, the form is then
		// awaited to fill in.
		fix(23.1327, 113.3225);
		wifi_newhot a = Robolectric.buildActivity(wifi_newhot.class).setup().get();
		until(() -> "天河城".equals(text(a, R.id.s_wifi_address)));
		toastAfter(a, R.id.btn_newhot, "商铺名称不能为空");
		type(a, R.id.wifi_name, "咖啡店");
		// Item 0 of hotnature is stored as nature 5 below, and the form next asks for a signal
		// source.
		choose(a, R.id.hotnature, 0);
		toastAfter(a, R.id.btn_newhot, "请选择信号源.");
		choose(a, R.id.hotspottype, 1);
		choose(a, R.id.floor, 2);
		// Clicking limitbtn is what stores sharelimit as 1.
		click(a.findViewById(R.id.limitbtn));
		toastAfter(a, R.id.btn_newhot, "提交成功");
		assertTrue(a.isFinishing());
		JSONObject h = myShare("咖啡店");
		// Item 1 of hotspottype, item 2 of floor and the limit click arrive as hotspottype 1,
		// floor 3楼 and sharelimit 1, next to the picked address and latitude.
		assertEquals("天河城 广州市 5 1 3楼 1 23.1327", h.getString("address") + " " + h.getString("city") + " " + h.getInt("nature") + " "
				+ h.getInt("hotspottype") + " " + h.getString("floor") + " " + h.getInt("sharelimit") + " " + h.getString("ba_latitude"));
		// Exactly one local WifiShare record is kept after the submit.
		assertEquals(1, new WifiShare(app).getCount());
	}

	@Test
	public void businessHotspotIsAddedWithMapPointAndPhotoThenEdited() throws Exception {
		ActivityController<addnewmapwifi> c = Robolectric.buildActivity(addnewmapwifi.class,
				new Intent(app, addnewmapwifi.class).putExtra("type", "add")).setup();
		addnewmapwifi a = c.get();
		// Validation runs in order: name, then address, then floor, then hotspot type.
		toastAfter(a, R.id.btn_newhot, "名称不能为空");
		type(a, R.id.wifi_name, "街角餐厅");
		toastAfter(a, R.id.btn_newhot, "地址不能为空");
		mapPick(c, R.id.mylocation, "珠江新城华夏路", "23.119", "113.321");
		assertEquals("珠江新城华夏路", text(a, R.id.s_wifi_address));
		toastAfter(a, R.id.btn_newhot, "请选择楼层!");
		choose(a, R.id.floor, 0);
		// In this form, item 2 of hotnature is stored as nature 2, which the edit form below shows
		// as 餐厅.
		choose(a, R.id.hotnature, 2);
		toastAfter(a, R.id.btn_newhot, "请选择热点类型");
		choose(a, R.id.hotspottype, 0);
		type(a, R.id.wifi_tel, "020-8888");
		photo(a, 0);
		toastAfter(a, R.id.btn_newhot, "分享成功!");
		JSONObject h = myShare("街角餐厅");
		assertEquals("珠江新城华夏路 广州市 2 1楼 020-8888 23.119", h.getString("address") + " " + h.getString("city") + " "
				+ h.getInt("nature") + " " + h.getString("floor") + " " + h.getString("phone") + " " + h.getString("ba_latitude"));
		// The stored img name must be served under upload/, which shows the cropped photo was
		// uploaded.
		assertTrue(server("upload/" + h.getString("img")).length() > 0);
		// The share adds one UserJF record.
		assertEquals(1, new UserJF(app).getCount());

		// The edit is opened by id, with the mac, ssid and capa extras left empty.
		Intent edit = new Intent(app, addnewmapwifi.class).putExtra("type", "edit").putExtra("id", h.getString("id"))
				.putExtra("mac", "").putExtra("ssid", "").putExtra("capa", "").putExtra("t", "2").putExtra("look", "1");
		addnewmapwifi e = Robolectric.buildActivity(addnewmapwifi.class, edit).setup().get();
		// The edit form loads the record asynchronously, so the phone field and the photo preview
		// are each awaited.
		until(() -> "020-8888".equals(text(e, R.id.wifi_tel)));
		until(() -> e.findViewById(R.id.imgperview).getVisibility() == View.VISIBLE);
		assertEquals("街角餐厅 餐厅", text(e, R.id.wifi_name) + " " + text(e, R.id.hotnature));
		type(e, R.id.wifi_name, "街角餐厅二店");
		toastAfter(e, R.id.btn_newhot, "分享成功!");
		JSONObject h2 = myShare("街角餐厅二店");
		// The edit must keep the same id, nature and image, updating the record in place rather
		// than adding a new one.
		assertEquals(h.getString("id") + " 2 " + h.getString("img"), h2.getString("id") + " " + h2.getInt("nature") + " " + h2.getString("img"));
	}

	/** The phone's current WiFi connection, completed. */
	private WifiManager wifiConnectedTo(String ssid, int netId) {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The shadow WifiInfo reports a COMPLETED supplicant state, so the app sees a finished
		// connection to that ssid and network id.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setNetworkId(netId);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wm).setConnectionInfo(info);
		return wm;
	}

	@Test
	public void hotspotEditedFromWifiInfoIsSharedWithItsPassword() throws Exception {
		String mac = "02:00:00:00:12:01";
		// The hotspot is filed under another imei, so wifi_newhot2 can only find it through the
		// mac extra.
		hotspot("原名", mac, "someone");
		Intent edit = new Intent(app, wifi_newhot2.class).putExtra("ssid", "Cafe").putExtra("mac", mac)
				.putExtra("capa", "[WPA2-PSK-CCMP][ESS]").putExtra("t", "2");
		wifi_newhot2 a = Robolectric.buildActivity(wifi_newhot2.class, edit).setup().get();
		until(() -> "原名".equals(text(a, R.id.wifi_name)));
		// The stored nature 5 is shown as 咖啡厅.
		assertEquals("天河路1号 咖啡厅 020-1234", text(a, R.id.s_wifi_address) + " " + text(a, R.id.hotnature) + " " + text(a, R.id.wifi_tel));
		type(a, R.id.wifi_name, "");
		toastAfter(a, R.id.btn_newhot, "商铺名称不能为空");
		type(a, R.id.wifi_name, "新名");
		// The limit click reveals the password field that a shared hotspot needs.
		click(a.findViewById(R.id.limitbtn));
		assertEquals(View.VISIBLE, a.findViewById(R.id.wifi_pwd).getVisibility());
		type(a, R.id.wifi_pwd, "12345678");
		// The phone is made to report a finished connection to Cafe, the ssid the form was opened
		// with, before the submit.
		wifiConnectedTo("Cafe", 1);
		a.findViewById(R.id.btn_newhot).performClick();
		// The submit completes asynchronously, and the start of wifi_sharehot marks its end.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(wifi_sharehot.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		JSONObject h = new JSONObject(new JSONObject(HttpLogiclAccessor.getInstance(app).getWifiHot2(app, mac)).getString("content"));
		// The server now holds the new name, the password, nature 5 unchanged, sharelimit 1 and
		// states 0.
		assertEquals("新名 12345678 5 1 0 23.1327", h.getString("name") + " " + h.getString("pwd") + " " + h.getInt("nature") + " "
				+ h.getInt("sharelimit") + " " + h.getInt("states") + " " + h.getString("ba_latitude"));
		// The new id is also the first unread entry kept locally by wifisharenew.
		assertEquals(h.getString("id"), new wifisharenew(app).getHashMapData_noread().get(0).get("id"));
		assertEquals(1, new UserJF(app).getCount());

		// A wrong password: the phone stays on the user's own network, which stays saved, and the password is not sent
		WifiConfiguration home = new WifiConfiguration();
		// WifiConfiguration holds the SSID wrapped in double quotes.
		home.SSID = "\"家\"";
		// The id returned by addNetwork becomes the current connection's network id, so the phone
		// sits on a saved network of its own.
		WifiManager wm = wifiConnectedTo("家", ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(home));
		wifi_newhot2 b = Robolectric.buildActivity(wifi_newhot2.class, edit).setup().get();
		until(() -> "新名".equals(text(b, R.id.wifi_name)));
		click(b.findViewById(R.id.limitbtn));
		type(b, R.id.wifi_pwd, "wrong999");
		b.findViewById(R.id.btn_newhot).performClick();
		// Six seconds of real time pass before polling, because the failure path is awaited for
		// longer than the success path.
		Thread.sleep(6000);
		until(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.showedToast("密码验证失败!"));
		h = new JSONObject(new JSONObject(HttpLogiclAccessor.getInstance(app).getWifiHot2(app, mac)).getString("content"));
		// The server keeps the first password, so the wrong one was not sent.
		assertEquals("12345678", h.getString("pwd"));
		// The user's own network is still in the saved list after the failed check.
		assertTrue(wm.getConfiguredNetworks().stream().anyMatch(c -> home.SSID.equals(c.SSID)));
	}

	@Test
	public void hotspotCorrectionSendsTheChangesAndANewPhoto() throws Exception {
		// The hotspot is filed under this device's imei, so myShare can find its id.
		hotspot("书店", "02:00:00:00:13:01", imei());
		String id = myShare("书店").getString("id");
		wifi_updatespotjc a = Robolectric.buildActivity(wifi_updatespotjc.class,
				new Intent(app, wifi_updatespotjc.class).putExtra("id", id)).setup().get();
		until(() -> "书店".equals(text(a, R.id.wifi_name)));
		assertEquals("020-1234", text(a, R.id.wifi_tel));
		// The password area line_lookpwd stays hidden for this record.
		assertEquals(View.GONE, a.findViewById(R.id.line_lookpwd).getVisibility());
		type(a, R.id.wifi_name, "");
		toastAfter(a, R.id.btn_newhot, "商铺名称不能为空");
		type(a, R.id.wifi_name, "书店");
		type(a, R.id.s_wifi_address, "天河路2号");
		// Source 1 takes the camera path, so the image comes from the crop result alone.
		photo(a, 1);
		toastAfter(a, R.id.btn_newhot, "提交成功!");
		JSONObject h = myShare("书店");
		// The id, nature and phone stay the same while the address changes to the typed one.
		assertEquals(id + " 天河路2号 5 020-1234", h.getString("id") + " " + h.getString("address") + " " + h.getInt("nature") + " " + h.getString("phone"));
		assertTrue(server("upload/" + h.getString("img")).length() > 0);
	}

	/** Shares through the map's add form; returns the id it keeps locally. */
	private String shareFromMap(String name) throws Exception {
		// The form fills in the address 外滩 for this point, which is awaited before typing.
		fix(31.2400, 121.4900);
		wifi_newhot3 a = Robolectric.buildActivity(wifi_newhot3.class).setup().get();
		until(() -> "外滩".equals(text(a, R.id.s_wifi_address)));
		type(a, R.id.wifi_name, name);
		toastAfter(a, R.id.btn_newhot, "请选择地点类型");
		// In this form, item 5 of hotnature is stored as nature 4, as checked below.
		choose(a, R.id.hotnature, 5);
		choose(a, R.id.hotspottype, 0);
		a.findViewById(R.id.btn_newhot).performClick();
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(wifi_sharehot.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("4", myShare(name).getString("nature"));
		// The id returned is the one kept in the local wifisharenew list, which the review and
		// notice tests use.
		return (String) new wifisharenew(app).getHashMapData().get(0).get("id");
	}

	private wifi_sharehot myShares() throws Exception {
		wifi_sharehot s = Robolectric.buildActivity(wifi_sharehot.class).setup().get();
		// The list fills in asynchronously, so the first row is awaited.
		until(() -> ((ViewGroup) s.findViewById(R.id.myfxview)).getChildCount() > 0);
		return s;
	}

	@Test
	public void mySharesShowPendingThenTheReview() throws Exception {
		String id = shareFromMap("外滩店");
		wifi_sharehot s = myShares();
		View row = ((ViewGroup) s.findViewById(R.id.myfxview)).getChildAt(0);
		// A share not yet reviewed shows 审核中.
		assertEquals("外滩店 审核中", ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.details)).getText());
		row.findViewById(R.id.update).performClick();
		Intent jc = shadowOf(s).getNextStartedActivity();
		assertEquals(wifi_updatespotjc.class.getName() + " " + id, jc.getComponent().getClassName() + " " + jc.getStringExtra("id"));
		// Review state 2 with a reason shows that reason in brackets, and state 1 shows 审核通过; a
		// new list is opened each time to reload the status.
		review(id, "2", "地址不符");
		row = ((ViewGroup) myShares().findViewById(R.id.myfxview)).getChildAt(0);
		assertEquals("审核不通过(地址不符)", ((TextView) row.findViewById(R.id.details)).getText());
		review(id, "1", "");
		row = ((ViewGroup) myShares().findViewById(R.id.myfxview)).getChildAt(0);
		assertEquals("审核通过", ((TextView) row.findViewById(R.id.details)).getText());
		// Leaving while the list loads closes the loading dialog; the load still ends without harm.
		ActivityController<wifi_sharehot> left = Robolectric.buildActivity(wifi_sharehot.class).create();
		Dialog loading = ShadowAlertDialog.getLatestAlertDialog();
		left.destroy();
		// Destroying the activity must dismiss the dialog.
		assertTrue(!loading.isShowing());
		// The load still fills the list of the destroyed activity.
		until(() -> ((ViewGroup) left.get().findViewById(R.id.myfxview)).getChildCount() > 0);
	}

	/** One run of the notice service; returns the activity it started, if any. */
	private Intent noticeRun() throws Exception {
		final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Any alarm already set for the service is cancelled, so the wait below only sees the one
		// this run schedules.
		am.cancel(PendingIntent.getService(app, 0, new Intent(app, wifishareservice.class), 0));
		Robolectric.buildService(wifishareservice.class).create().startCommand(0, 1);
		// The new alarm marks the end of the run; the started activity, if any, is returned, and
		// null means no notice.
		until(() -> shadowOf(am).peekNextScheduledAlarm() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aReviewedShareBringsTheNoticeOnceItsListIsSeen() throws Exception {
		String id = shareFromMap("J30外滩店");
		// A share still pending review brings no notice.
		assertNull(noticeRun());
		review(id, "1", "");
		Intent notice = noticeRun();
		assertEquals(testdialog.class.getName(), notice.getComponent().getClassName());
		// The notice is started from the service's context and so carries FLAG_ACTIVITY_NEW_TASK.
		assertTrue((notice.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		testdialog d = Robolectric.buildActivity(testdialog.class, notice).setup().get();
		// Cancel only finishes the dialog, while confirm opens wifi_sharehot.
		d.findViewById(R.id.cancel).performClick();
		assertTrue(d.isFinishing());
		d = Robolectric.buildActivity(testdialog.class, notice).setup().get();
		d.findViewById(R.id.confirm).performClick();
		assertEquals(wifi_sharehot.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// Once the list has been seen, the next run brings no notice for the same review.
		myShares();
		assertNull(noticeRun());
	}

	@Test
	public void phoneWifiIsSharedThenEdited() throws Exception {
		String mac = "02:00:00:00:23:01";
		// The password, ssid and mac arrive as extras rather than from the form.
		ActivityController<sharemyphonewifi> c = Robolectric.buildActivity(sharemyphonewifi.class, new Intent(app, sharemyphonewifi.class)
				.putExtra("wifipwd", "pass1234").putExtra("wifissid", "J23家").putExtra("wifimac", mac)).setup();
		sharemyphonewifi a = c.get();
		// Validation runs in order: name, then map point, then floor.
		toastAfter(a, R.id.sharewifi_btn, "名称不能为空!");
		type(a, R.id.wifi_name, "J23我家");
		mapPick(c, R.id.mylocation, "天河城北门", "23.1330", "113.3226");
		toastAfter(a, R.id.sharewifi_btn, "请选择楼层!");
		choose(a, R.id.floor, 2);
		assertEquals("3楼", text(a, R.id.floor));
		a.findViewById(R.id.sharewifi_btn).performClick();
		// Success is shown as an alert dialog rather than a toast, and its positive button closes
		// the screen.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "分享成功,快告诉好友吧!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		positive();
		assertTrue(a.isFinishing());
		SearchMode s = WifiSearch.getwifimyshare(app, imei()).get(0);
		// SearchMode returns the password in call, the ssid in nature and the floor as 3 in
		// hotspottype.
		assertEquals("J23我家 天河城北门 pass1234 J23家 3 23.1330", s.name + " " + s.address + " " + s.call + " " + s.nature + " " + s.hotspottype + " " + s.mLat);

		// The edit form is fed from those fields: floor from hotspottype and mac from icon.
		Intent edit = new Intent(app, editmyphonewifi.class).putExtra("address", s.address).putExtra("name", s.name)
				.putExtra("floor", s.hotspottype).putExtra("wifimac", s.icon);
		editmyphonewifi e = Robolectric.buildActivity(editmyphonewifi.class, edit).setup().get();
		// Floor 3 is shown as 3楼.
		assertEquals("J23我家 3楼", text(e, R.id.wifi_name) + " " + text(e, R.id.floor));
		type(e, R.id.wifi_name, "J23客厅");
		e.findViewById(R.id.sharewifi_btn).performClick();
		until(() -> "修改成功,快分享给好友!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		s = WifiSearch.getwifimyshare(app, imei()).get(0);
		// Only the name changes; the address and password are kept.
		assertEquals("J23客厅 天河城北门 pass1234", s.name + " " + s.address + " " + s.call);
	}
}
