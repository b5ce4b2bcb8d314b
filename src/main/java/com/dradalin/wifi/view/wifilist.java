/*
 * Lists nearby access points together with any password other users shared for them. scan runs on
 * a worker thread: it makes sure WiFi is on, reads the scan results, joins their BSSIDs for one
 * server lookup and posts code 1. The handler then rebuilds data and the adapter through loadlist.
 * When wifiinfo leaves a pending request in the SP_wifilist_link preferences, onResume consumes it
 * and connects through the static link.
 */
package com.dradalin.wifi.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.api.wifiapi;
import com.dradalin.wifi.model.wifiinfoshare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机WiFi列表：扫描到的热点，带上服务器按mac查到的分享信息；点一行看详情(wifiinfo)，
 * 在详情里点连接后回到这里，用其SSID、密码与加密方式连接
 */
public class wifilist extends BaseActivity {
	private ListView lv;
	private TextView tishi;
	private WifiManager mainWifi;
	private ProgressDialog dialog;
	/**
	 * The scan thread writes these lists and loadlist reads them after code 1. data holds one
	 * string map per result in scan order, so a list position indexes it directly, and a tap
	 * passes that whole map as extras.
	 */
	private List<ScanResult> wifiList = new ArrayList<ScanResult>();
	private ArrayList<wifiinfoshare> server_share_wifi = new ArrayList<wifiinfoshare>();
	private ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();

	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dialog.dismiss();
				loadlist();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifilist);
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		dialog = new ProgressDialog(this);
		tishi = (TextView) findViewById(R.id.wifilist_tishi);
		lv = (ListView) findViewById(R.id.wifilist_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(wifilist.this, wifiinfo.class);
				for (Map.Entry<String, String> e : data.get(position).entrySet()) {
					i.putExtra(e.getKey(), e.getValue());
				}
				startActivity(i);
			}
		});
		((Button) findViewById(R.id.wifilist_btn_refresh)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scan();
			}
		});
		scan();
	}

	private void scan() {
		dialog.setMessage("正在扫描,请稍候");
		dialog.show();
		new Thread() {
			public void run() {
				if (!mainWifi.isWifiEnabled()) {
					mainWifi.setWifiEnabled(true);
				}
				// startScan only asks for a scan; getScanResults returns whatever results the
				// system already holds.
				mainWifi.startScan();
				wifiList = mainWifi.getScanResults();
				String macarr = "";
				for (ScanResult r : wifiList) {
					// This builds "a,b,c" for three BSSIDs, because a comma is added only once
					// macarr is non-empty.
					macarr += ("".equals(macarr) ? "" : ",") + r.BSSID;
				}
				String json = wifiapi.getwifisharefromurl(wifilist.this, macarr);
				// An empty reply gives an empty list and is not parsed, so every row then shows no
				// share.
				server_share_wifi = "".equals(json) ? new ArrayList<wifiinfoshare>() : wifiapi.getwifisharefromurl(json);
				Message msg = new Message();
				msg.what = 1;
				msgHandler.sendMessage(msg);
			}
		}.start();
	}

	private void loadlist() {
		data.clear();
		for (ScanResult r : wifiList) {
			// The lookup gives null when the server returned nothing for this BSSID; every share
			// field then becomes an empty string.
			wifiinfoshare share = wifiapi.pd_isshare(server_share_wifi, r.BSSID);
			int level = wifiapi.getdbmtoper(r.level);
			Map<String, String> m = new HashMap<String, String>();
			m.put("ssid", r.SSID);
			m.put("mac", r.BSSID);
			m.put("capa", r.capabilities);
			m.put("level", level + "");
			m.put("desc", share == null ? "" : share.desc);
			m.put("place", share == null ? "" : share.place);
			m.put("type", share == null ? "" : share.type);
			m.put("pwd", share == null ? "" : share.pwd);
			// For example, level 70 with a non-empty shared password gives "信号70%,已有网友共享密码"; with
			// no share or an empty pwd it gives only "信号70%".
			m.put("rdgs", "信号" + level + "%" + (share == null || "".equals(share.pwd) ? "" : ",已有网友共享密码"));
			data.add(m);
		}
		tishi.setText("共搜索到" + data.size() + "个WiFi热点");
		lv.setAdapter(new SimpleAdapter(this, data, R.layout.wifilist_item,
				new String[] { "ssid", "capa", "level", "place", "rdgs" },
				new int[] { R.id.wifilist_lv_name, R.id.wifilist_lv_encryption, R.id.wifilist_lv_level,
						R.id.wifilist_lv_dlwz, R.id.wifilist_lv_type }));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// wifiinfo的连接按钮把所选热点写进SP_wifilist_link(isopen为"1")后关闭
		SharedPreferences sp = getSharedPreferences("SP_wifilist_link", MODE_PRIVATE);
		if ("1".equals(sp.getString("isopen", "0"))) {
			// The flag is reset before connecting so the request is handled once and not again on
			// the next resume.
			sp.edit().putString("isopen", "0").commit();
			String ssid = sp.getString("getssid", "");
			String capa = sp.getString("getcapa", "");
			link(ssid, sp.getString("getpwd", ""), capa);
		}
	}

	private void link(String ssid, String pwd, String capa) {
		boolean ok = link(mainWifi, ssid, pwd, capa) != -1;
		Toast.makeText(this, (ok ? "正在连接" : "无法连接") + ssid, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 连接热点：加入一个WifiConfiguration并启用它，返回networkId(失败为-1)；有密码而非WEP的按WPA连接
	 */
	public static int link(WifiManager wifi, String ssid, String pwd, String capa) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a text SSID and text keys wrapped in double quotes.
		config.SSID = "\"" + ssid + "\"";
		// A capabilities string such as "[WEP]" has WEP at index 1 and takes the WEP branch, with
		// the key in slot 0 and shared-key auth. Otherwise a non-empty pwd means WPA-PSK and an
		// empty one means an open network.
		if (capa.indexOf("WEP") > 0) {
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (pwd.length() > 0) {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		int netId = wifi.addNetwork(config);
		if (netId != -1) {
			// The true argument asks the system to disable other configured networks so this one
			// is tried.
			wifi.enableNetwork(netId, true);
		}
		return netId;
	}
}
