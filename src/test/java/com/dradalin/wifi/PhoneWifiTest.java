/*
 * Covers phone WiFi sharing and the local WiFi list against Robolectric's shadow WifiManager and
 * the local test server. Tests post shares with share(), set the single stored user with me(),
 * feed scan results and connection info into the shadow manager, and deliver network and
 * supplicant broadcasts by hand. They then check which configuration was enabled, through
 * lastEnabled(), and which screen, toast or dialog followed. Server results arrive on worker
 * threads, so until() alternates sleeps with running the main looper.
 */
package com.dradalin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.api.wifiapi;
import com.dradalin.wifi.logic.WifiSearch;
import com.dradalin.wifi.model.UserMod;
import com.dradalin.wifi.model.wifiinfoshare;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.view.editmyphonewifi;
import com.dradalin.wifi.view.getmyphonewifi;
import com.dradalin.wifi.view.lookphonewifi;
import com.dradalin.wifi.view.sharemyphonewifi;
import com.dradalin.wifi.view.wifi_dk;
import com.dradalin.wifi.view.wifiinfo;
import com.dradalin.wifi.view.wifilist;
import com.dradalin.wifi.view.wifilist3;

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
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Phone WiFi sharing (wifilist3, lookphonewifi), the local WiFi list (wifilist, wifiinfo) and wifi_dk. */
@RunWith(RobolectricTestRunner.class)
public class PhoneWifiTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created per test instance, so each test reads the WifiManager of the application Robolectric
	 * builds for that test.
	 */
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final ShadowWifiManager shadowWifi = shadowOf(wifi);

	@BeforeClass
	public static void server() {
		// Started once for the whole class, before any share is posted.
		TestServer.start(null);
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of a 50 ms sleep and running the main looper, about ten seconds in all.
		// The final assertion calls the condition once more.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** A phone WiFi share on the server, as sharemyphonewifi sends it. */
	private void share(String imei, String name, String ssid, String mac, String pwd, String lat, String lng) {
		// The address becomes name + "路8号" and the floor is always "3", which is why lookphonewifi
		// shows "邻居家路8号 3楼".
		Map<String, String> p = new HashMap<String, String>();
		p.put("name", name);
		p.put("address", name + "路8号");
		p.put("ssid", ssid);
		p.put("mac", mac);
		p.put("pwd", pwd);
		p.put("lat", lat);
		p.put("lng", lng);
		p.put("floor", "3");
		p.put("imei", imei);
		HttpLogiclAccessor.getInstance(app).submit_newwifi_add1(app, p);
	}

	/** This test's own user (UserAccessor keeps one user for the whole run). */
	private UserMod me(String imei, String lat, String lng) {
		// Mutates and saves the one stored user, so the imei and position from the last call apply
		// to every screen started afterwards.
		UserMod me = UserAccessor.getInstance(app).getUser();
		me.imei = imei;
		me.lat = lat;
		me.lng = lng;
		UserAccessor.getInstance(app).updateUser(me);
		return me;
	}

	private void connectedTo(String ssid, String mac, int netId) {
		// Builds a connection info with BSSID, SSID, network id and a COMPLETED supplicant state,
		// and sets it as the manager's current connection. Screens that compare the network id or
		// MAC then see this network as joined.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(mac);
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setNetworkId(netId);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowWifi.setConnectionInfo(info);
	}

	private WifiConfiguration lastEnabled() {
		// Looks up the configuration for the network id most recently passed to enableNetwork, the
		// first element of the recorded pair.
		return shadowWifi.getWifiConfiguration(shadowWifi.getLastEnabledNetwork().first);
	}

	@Test
	public void myPhoneWifiListsThisUsersSharesOrTheEmptyPanel() throws Exception {
		me("phonewifi-21", "", "");
		ActivityController<wifilist3> c = Robolectric.buildActivity(wifilist3.class).setup();
		wifilist3 a = c.get();
		// A dialog is shown as soon as the screen starts, before the server answers.
		assertNotNull(ShadowAlertDialog.getLatestDialog());
		until(() -> a.findViewById(R.id.wifilist3_no).getVisibility() == View.VISIBLE);

		share("phonewifi-21", "我家一楼", "MyHome21", "02:21:00:00:00:01", "12345678", "30.1", "120.1");
		// Pausing then resuming makes the screen fetch its list again, which now holds the share
		// posted for this imei.
		c.pause().resume();
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.myfxview);
		until(() -> rows.getChildCount() == 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.wifilist3_yes).getVisibility());
		assertEquals("我家一楼", ((TextView) rows.getChildAt(0).findViewById(R.id.wifi_name)).getText().toString());
		assertEquals("MyHome21", ((TextView) rows.getChildAt(0).findViewById(R.id.wifi_ssid)).getText().toString());
	}

	private void networkState(NetworkInfo.State state) {
		Intent i = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Builds a NetworkInfo of type 1 (ConnectivityManager.TYPE_WIFI) in the given state and
		// delivers it as a WiFi network state change; idling runs the receivers.
		i.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(null, 1, 0, true, state));
		app.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void sharingMyPhoneWifiChecksThePasswordByConnectingThenSendsTheForm() throws Exception {
		me("phonewifi-22", "", "");
		String mac = "02:22:00:00:00:01";
		// A single WPA2 network is in range, so getmyphonewifi draws exactly one row.
		shadowWifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("MyHome22", mac, "[WPA2-PSK-CCMP]", -50, 2412)));
		ActivityController<wifilist3> list = Robolectric.buildActivity(wifilist3.class).setup();
		list.get().findViewById(R.id.wifilist3_btn1).performClick();
		getmyphonewifi g = Robolectric.buildActivity(getmyphonewifi.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		LinearLayout rows = (LinearLayout) g.findViewById(R.id.mywifiview);
		until(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.dialog_txb_mima)).setText("home22");
		// "home22" has six characters and is refused with a toast. The eight-character "home2222"
		// is accepted and saved, quoted, as the WPA key.
		pwd.findViewById(R.id.dialog_btn_link).performClick();
		assertEquals("密码长度不够!", ShadowToast.getTextOfLatestToast());
		((EditText) pwd.findViewById(R.id.dialog_txb_mima)).setText("home2222");
		pwd.findViewById(R.id.dialog_btn_link).performClick();
		assertEquals("\"home2222\"", lastEnabled().preSharedKey);

		// Reporting a connection to the network just enabled, CONNECTING then CONNECTED, completes
		// the password check; the dialog that follows is confirmed.
		connectedTo("MyHome22", mac, shadowWifi.getLastEnabledNetwork().first);
		networkState(NetworkInfo.State.CONNECTING);
		networkState(NetworkInfo.State.CONNECTED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once connected, the row shows its link mark, and this screen's wifilist3_btn1 hands the
		// checked password on as wifipwd.
		until(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.getmyphonewifi_link).getVisibility() == View.VISIBLE);
		g.findViewById(R.id.wifilist3_btn1).performClick();
		Intent next = shadowOf(g).getNextStartedActivity();
		assertEquals("home2222", next.getStringExtra("wifipwd"));

		sharemyphonewifi f = Robolectric.buildActivity(sharemyphonewifi.class, next).setup().get();
		((EditText) f.findViewById(R.id.wifi_name)).setText("我的客厅");
		((EditText) f.findViewById(R.id.s_wifi_address)).setText("客厅路22号");
		f.findViewById(R.id.floor).performClick();
		// Floor item 2 is chosen, the form is sent, and the success alert appears once the server
		// has answered.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		f.findViewById(R.id.sharewifi_btn).performClick();
		until(() -> "分享成功,快告诉好友吧!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + ""));
		// Resuming the first list shows the new share with the typed name and the scanned SSID.
		list.pause().resume();
		LinearLayout mine = (LinearLayout) list.get().findViewById(R.id.myfxview);
		until(() -> mine.getChildCount() == 1);
		assertEquals("我的客厅", text(mine.getChildAt(0), R.id.wifi_name));
		assertEquals("MyHome22", text(mine.getChildAt(0), R.id.wifi_ssid));
	}

	private static String alert() {
		// Concatenating "" turns a missing message into the text "null" instead of throwing.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + "";
	}

	@Test
	public void myPhoneWifiKeepsTheCurrentNetworkSendsAWepKeyAndGivesEachAttemptItsOwnOutcome() throws Exception {
		// An existing saved network is the current connection, so the test can see it is kept
		// alongside the new one.
		int current = wifi.addNetwork(new WifiConfiguration());
		connectedTo("Home22", "02:22:00:00:00:09", current);
		shadowWifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("Wep22", "02:22:00:00:00:02", "[WEP]", -50, 2412)));
		ActivityController<getmyphonewifi> c = Robolectric.buildActivity(getmyphonewifi.class).setup();
		getmyphonewifi g = c.get();
		LinearLayout rows = (LinearLayout) g.findViewById(R.id.mywifiview);
		until(() -> rows.getChildCount() == 1);
		View row = rows.getChildAt(0);
		row.performClick();
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.dialog_txb_mima)).setText("wep22key12345");
		pwd.findViewById(R.id.dialog_btn_link).performClick();
		// A [WEP] network takes the key in wepKeys[0], quoted, with no WPA key. Two configured
		// networks means the current one was not removed.
		assertEquals("\"wep22key12345\"", lastEnabled().wepKeys[0]);
		assertNull(lastEnabled().preSharedKey);
		assertEquals(2, wifi.getConfiguredNetworks().size());

		// The attempt fails at once; the retry has its own timeout and the first one's ends.
		Thread first = g.sThread;
		// sThread is the attempt's timeout thread, captured here before the failure.
		WifiInfo inactive = ShadowWifiInfo.newInstance();
		shadowOf(inactive).setSupplicantState(SupplicantState.INACTIVE);
		shadowWifi.setConnectionInfo(inactive);
		// An INACTIVE supplicant with a DISCONNECTED state ends the attempt at once as an
		// authentication failure.
		networkState(NetworkInfo.State.DISCONNECTED);
		assertEquals("身份验证失败", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the alert redraws the list and replaces the old row view, so the retry uses
		// the new row.
		until(() -> rows.getChildCount() == 1 && rows.getChildAt(0) != row);
		rows.getChildAt(0).performClick();
		pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.dialog_txb_mima)).setText("wep22key12345");
		pwd.findViewById(R.id.dialog_btn_link).performClick();
		// Starting the retry must end the first attempt's thread within two seconds, while the
		// retry's own thread keeps running.
		first.join(2000);
		assertFalse(first.isAlive());
		Thread second = g.sThread;
		assertTrue(second != first && second.isAlive());

		// A configuration the device refuses ends the attempt at once, leaving no password to share.
		shadowWifi.setAddNetworkFailure();
		// With addNetwork failing, the attempt ends at once with "无法连接", and the share button then
		// finds no checked network to hand on.
		pwd.findViewById(R.id.dialog_btn_link).performClick();
		assertEquals("无法连接", alert());
		g.findViewById(R.id.wifilist3_btn1).performClick();
		assertEquals("请选择信号分享!", alert());
		assertNull(shadowOf(g).getNextStartedActivity());

		// Leaving ends the pending timeout.
		c.pause().stop().destroy();
		// Destroying the screen must also end the pending timeout thread.
		second.join(2000);
		assertFalse(second.isAlive());
	}

	@Test
	public void editingMyPhoneWifiSendsTheChange() throws Exception {
		String imei = me("phonewifi-23", "", "").imei;
		share(imei, "旧名字", "Edit23", "02:23:00:00:00:01", "edit2323", "30.2", "120.2");
		wifilist3 list = Robolectric.buildActivity(wifilist3.class).setup().get();
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.myfxview);
		until(() -> rows.getChildCount() == 1);
		// The row's wifi_delete view opens editmyphonewifi with the share's current fields.
		rows.getChildAt(0).findViewById(R.id.wifi_delete).performClick();
		editmyphonewifi e = Robolectric.buildActivity(editmyphonewifi.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("旧名字", ((TextView) e.findViewById(R.id.wifi_name)).getText().toString());
		((EditText) e.findViewById(R.id.wifi_name)).setText("新名字");
		e.findViewById(R.id.sharewifi_btn).performClick();
		until(() -> "修改成功,快分享给好友!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + ""));
		// The server now returns the new name for this imei's share.
		assertEquals("新名字", WifiSearch.getwifimyshare(app, imei).get(0).name);
	}

	@Test
	public void nearbySharesConnectWithTheSharedPasswordAndTheConnectedOneDisconnects() throws Exception {
		me("phonewifi-24", "", "");
		lookphonewifi none = Robolectric.buildActivity(lookphonewifi.class).setup().get();
		// With no position set, the screen reports that it has nothing (暂无).
		until(() -> ((TextView) none.findViewById(R.id.wifi_title)).getText().toString().contains("暂无"));

		// Posted by another imei 0.001° from where me() then places this user, so it counts as
		// nearby.
		share("someone-else", "邻居家", "Neighbour24", "02:24:00:00:00:01", "neighbour24", "-33.901", "18.401");
		me("phonewifi-24", "-33.9", "18.4");
		lookphonewifi a = Robolectric.buildActivity(lookphonewifi.class).setup().get();
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.myfxview);
		until(() -> rows.getChildCount() == 1);
		View row = rows.getChildAt(0);
		assertEquals("Neighbour24", ((TextView) row.findViewById(R.id.wifi_ssid)).getText().toString());
		assertEquals("邻居家路8号 3楼", ((TextView) row.findViewById(R.id.wifi_address)).getText().toString());
		// wifi_dk is hidden while the phone is not on this network.
		assertEquals(View.GONE, row.findViewById(R.id.wifi_dk).getVisibility());
		// Tapping the row enables a configuration with the shared SSID and password, both quoted.
		row.performClick();
		assertEquals("\"Neighbour24\"", lastEnabled().SSID);
		assertEquals("\"neighbour24\"", lastEnabled().preSharedKey);

		connectedTo("Neighbour24", "02:24:00:00:00:01", shadowWifi.getLastEnabledNetwork().first);
		// A state-change broadcast with no extras is enough for the screen to re-read the
		// connection and show wifi_dk on the joined row.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		rows.getChildAt(0).findViewById(R.id.wifi_dk).performClick();
		assertEquals(wifi_dk.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wifiListShowsScansWithServerSharesAndConnectsAfterWifiinfosConnect() throws Exception {
		share("someone-else", "三楼书房", "Study28", "02:28:00:00:00:01", "study2828", "31.2", "121.4");
		// Two networks are in range, and only Study28's MAC matches a share on the server, which
		// supplies its place.
		shadowWifi.setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Study28", "02:28:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412),
				ShadowScanResult.newInstance("Open28", "02:28:00:00:00:02", "[ESS]", -70, 2437)));
		ActivityController<wifilist> c = Robolectric.buildActivity(wifilist.class).setup();
		wifilist a = c.get();
		ListView lv = (ListView) a.findViewById(R.id.wifilist_lv);
		until(() -> lv.getAdapter() != null);
		assertEquals("共搜索到2个WiFi热点", ((TextView) a.findViewById(R.id.wifilist_tishi)).getText().toString());
		// The row view is built from the adapter directly, independent of the list's layout.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Study28", ((TextView) row.findViewById(R.id.wifilist_lv_name)).getText().toString());
		assertEquals("三楼书房路8号", ((TextView) row.findViewById(R.id.wifilist_lv_dlwz)).getText().toString());

		// Tapping the row opens wifiinfo with the shared password as pwd.
		lv.performItemClick(row, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("study2828", detail.getStringExtra("pwd"));
		// The list is paused while wifiinfo is in front. The connect button finishes wifiinfo, and
		// the Study28 configuration is enabled only after the list resumes.
		c.pause();
		wifiinfo info = Robolectric.buildActivity(wifiinfo.class, detail).setup().get();
		assertEquals("地理位置:三楼书房路8号", ((TextView) info.findViewById(R.id.wifiinfo_txt_dlwz)).getText().toString());
		info.findViewById(R.id.wifiinfo_btn_link).performClick();
		assertTrue(info.isFinishing());
		c.resume();
		assertEquals("\"Study28\"", lastEnabled().SSID);
		assertEquals("\"study2828\"", lastEnabled().preSharedKey);
	}

	@Test
	public void wifiinfoSharesThePasswordOnceTheSupplicantCompletes() throws Exception {
		String mac = "02:28:00:00:00:03";
		int current = wifi.addNetwork(new WifiConfiguration());
		connectedTo("Cafe28", mac, current);
		Intent it = new Intent(app, wifiinfo.class);
		// These are the extras wifiinfo reads; pwd is empty because the password is to be shared,
		// not already known.
		for (String[] e : new String[][] { { "ssid", "Cafe28" }, { "mac", mac }, { "desc", "" }, { "place", "" },
				{ "rdgs", "" }, { "capa", "[WPA2-PSK-CCMP]" }, { "level", "100" }, { "type", "" }, { "pwd", "" } }) {
			it.putExtra(e[0], e[1]);
		}
		wifiinfo a = Robolectric.buildActivity(wifiinfo.class, it).setup().get();
		a.findViewById(R.id.wifiinfo_btn_share).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("short");
		// "short" has five characters and is refused with a toast before any connection is tried.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("密码长度不够!", ShadowToast.getTextOfLatestToast());
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("cafe2828");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\"cafe2828\"", lastEnabled().preSharedKey);
		// Leaving the old network is no wrong password, and its configuration stays saved.
		supplicant(SupplicantState.DISCONNECTED);
		// The toast is still the earlier one, so leaving the old network raised no message, and
		// both configurations remain saved.
		assertEquals("密码长度不够!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, wifi.getConfiguredNetworks().size());

		// Joining the network just enabled, reported by a supplicant broadcast, completes the
		// share, after which the server holds the password and SSID for that MAC.
		connectedTo("Cafe28", mac, shadowWifi.getLastEnabledNetwork().first);
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("共享成功!", ShadowToast.getTextOfLatestToast());
		// The inner call fetches the shares for the MAC and the outer one parses them; pd_isshare
		// then picks the entry for this MAC.
		ArrayList<wifiinfoshare> shared = wifiapi.getwifisharefromurl(wifiapi.getwifisharefromurl(app, mac));
		assertEquals("cafe2828", wifiapi.pd_isshare(shared, mac).pwd);
		assertEquals("Cafe28", wifiapi.pd_isshare(shared, mac).ssid);

		// A WEP key goes in wepKeys; a rejected one, once the attempt begins, is told; a refused configuration too.
		connectedTo("Wep28", "02:28:00:00:00:04", current);
		wifiinfo w = Robolectric.buildActivity(wifiinfo.class, new Intent(it).putExtra("ssid", "Wep28")
				.putExtra("mac", "02:28:00:00:00:04").putExtra("capa", "[WEP]")).setup().get();
		w.findViewById(R.id.wifiinfo_btn_share).performClick();
		// WEP again goes in wepKeys[0]. ASSOCIATING followed by DISCONNECTED means the key was
		// tried and rejected.
		sharePwd("wep28key12345");
		assertEquals("\"wep28key12345\"", lastEnabled().wepKeys[0]);
		assertNull(lastEnabled().preSharedKey);
		supplicant(SupplicantState.ASSOCIATING);
		supplicant(SupplicantState.DISCONNECTED);
		assertEquals("密码有误!", ShadowToast.getTextOfLatestToast());
		// A refused configuration ends the share at once with "共享失败!".
		shadowWifi.setAddNetworkFailure();
		w.findViewById(R.id.wifiinfo_btn_share).performClick();
		sharePwd("wep28key12345");
		assertEquals("共享失败!", ShadowToast.getTextOfLatestToast());
	}

	private void supplicant(SupplicantState state) {
		// Only the supplicant state is set on a fresh connection info before the broadcast is
		// sent.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSupplicantState(state);
		shadowWifi.setConnectionInfo(info);
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types a password into wifiinfo's share prompt and confirms it. */
	private static void sharePwd(String pwd) {
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(pwd);
		// Confirms the prompt and runs the main looper, so the resulting toast or enabled
		// configuration is in place on return.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wifiDkDisconnectsAndForgetsTheCurrentNetwork() throws Exception {
		int current = wifi.addNetwork(new WifiConfiguration());
		connectedTo("Home29", "02:29:00:00:00:01", current);
		Activity a = Robolectric.buildActivity(wifi_dk.class).setup().get();
		// wifi_dk finishes itself, after which the current network's configuration is gone.
		until(a::isFinishing);
		assertEquals(null, shadowWifi.getWifiConfiguration(current));
	}
}
