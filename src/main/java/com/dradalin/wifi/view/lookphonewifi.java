/*
 * Lists shared networks near the user's stored position: loaddata fetches them on a worker thread,
 * then the handler dismisses the progress dialog and builds the rows. A receiver registered for
 * network-state changes rebuilds the rows, so the disconnect button follows whichever network is
 * connected, and it is unregistered in onDestroy to match the registration in onCreate. Tapping a
 * row connects with the shared password and reports the attempt to the server in the background.
 */
package com.dradalin.wifi.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.logic.WifiSearch;
import com.dradalin.wifi.model.SearchMode;
import com.dradalin.wifi.util.HttpLogiclAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 附近分享的手机WiFi：用户上次位置附近网友分享的WiFi，点一行即用分享的密码连接；已连上的那行可断开
 */
public class lookphonewifi extends BaseActivity {

	/**
	 * Replaced as a whole by the worker thread; it starts empty, so a broadcast that arrives
	 * before loading finishes just shows the empty message.
	 */
	private ArrayList<SearchMode> ret = new ArrayList<SearchMode>();
	private LinearLayout myfxview;
	private TextView wifi_title;
	private ProgressDialog dialog;
	private WifiManager mainWifi;

	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dialog.dismiss();
				loadmyview();
			}
		}
	};

	// 连接状态变化时刷新列表，让已连上的热点显示断开按钮
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadmyview();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookphonewifi);
		myfxview = (LinearLayout) findViewById(R.id.myfxview);
		wifi_title = (TextView) findViewById(R.id.wifi_title);
		dialog = new ProgressDialog(this);
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		registerReceiver(netReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		loaddata();
	}

	private void loaddata() {
		dialog.setMessage("正在加载,请稍候...");
		dialog.show();
		new Thread() {
			public void run() {
				// Passes the user's lat and lng with fixed string arguments; ret is read on the UI
				// thread only after message 1 arrives.
				ret = WifiSearch.getwifishare(lookphonewifi.this, user.lat, user.lng, "20", "0.55");
				Message msg = new Message();
				msg.what = 1;
				msgHandler.sendMessage(msg);
			}
		}.start();
	}

	private void loadmyview() {
		// Old rows are cleared first because this runs again on every network-state broadcast.
		myfxview.removeAllViews();
		if (ret.size() == 0) {
			wifi_title.setText("附近暂无网友分享的WiFi");
			return;
		}
		wifi_title.setText("附近共有" + ret.size() + "个网友分享的WiFi");
		WifiInfo in = mainWifi.getConnectionInfo();
		for (final SearchMode s : ret) {
			View layout = getLayoutInflater().inflate(R.layout.wifilist3_item, null);
			((TextView) layout.findViewById(R.id.wifi_name)).setText(s.name);
			((ImageView) layout.findViewById(R.id.wifi_xh)).setImageResource(R.drawable.wifi_new11);
			((TextView) layout.findViewById(R.id.wifi_ssid)).setText(s.nature);
			((TextView) layout.findViewById(R.id.wifi_address)).setText(s.address + " " + s.hotspottype + "楼");
			((TextView) layout.findViewById(R.id.wifi_jl)).setText("距离" + s.distance + "米");
			// A row counts as connected when its icon field, the same value that link sends as
			// mac, equals the current BSSID ignoring case; appending an empty string turns a null
			// BSSID into "null", which then does not match.
			if (in != null && s.icon.equalsIgnoreCase(in.getBSSID() + "")) {
				Button dk = (Button) layout.findViewById(R.id.wifi_dk);
				dk.setVisibility(View.VISIBLE);
				dk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(lookphonewifi.this, wifi_dk.class));
					}
				});
			}
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					link(s);
				}
			});
			myfxview.addView(layout);
		}
	}

	/** 用分享的密码连接，并把这次连接记到服务器 */
	private void link(final SearchMode s) {
		// A -1 from wifilist.link is treated as failure: a toast is shown and no log is sent.
		if (wifilist.link(mainWifi, s.nature, s.call, "") == -1) {
			Toast.makeText(this, "无法连接" + s.nature, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, "正在连接" + s.nature, Toast.LENGTH_SHORT).show();
		new Thread() {
			public void run() {
				// The network call runs off the UI thread, and its result is not checked.
				Map<String, String> params = new HashMap<String, String>();
				params.put("mac", s.icon);
				params.put("ssid", s.nature);
				params.put("imei", user.imei);
				HttpLogiclAccessor.getInstance(lookphonewifi.this).submit_linkwifi_log(lookphonewifi.this, params);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(netReceiver);
		super.onDestroy();
	}
}
