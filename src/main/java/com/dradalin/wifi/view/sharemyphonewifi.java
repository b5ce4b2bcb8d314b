/*
 * Shares a network whose ssid, mac and password arrive as intent extras, after the user names it,
 * enters an address and picks a floor. The location comes back from selectmap through the
 * SP_selectmap preferences, which onResume reads when their state flag is "1". submit sends the
 * fields from a worker thread and maps the server reply to what 1, 2 or 3, and the handler turns
 * that into a dialog that closes the screen only on success.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.util.IOUtils;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享我的手机WiFi：getmyphonewifi 验证过密码的WiFi（wifipwd, wifissid, wifimac），填写名称、地址、楼层后提交
 */
public class sharemyphonewifi extends BaseActivity {
	private Button floor;
	private EditText s_wifi_address;
	private EditText wifi_name;
	private ProgressDialog dialog;
	private String city = "";
	private String province = "";
	/**
	 * Coordinates, city and province stay empty until a point is picked on the map, and are
	 * otherwise sent as empty strings.
	 */
	private String b_lat = "";
	private String b_lng = "";
	private String link_ssid = "";
	private String link_mac = "";
	private String link_pwd = "";
	private String s_wifi_floor = "0";// 选中楼层数据

	/**
	 * Shows an info dialog whose OK button also closes the screen when close is true.
	 */
	private void t(String msg, final boolean close) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle("温馨提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						if (close) finish();
					}
				}).create().show();
	}

	private void openmap() {
		startActivity(new Intent(this, selectmap.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharemyphonewifi);
		dialog = new ProgressDialog(this);
		// Appending an empty string turns a missing extra into the text "null" rather than null.
		link_pwd = getIntent().getStringExtra("wifipwd") + "";
		link_ssid = getIntent().getStringExtra("wifissid") + "";
		link_mac = getIntent().getStringExtra("wifimac") + "";
		wifi_name = (EditText) findViewById(R.id.wifi_name);
		s_wifi_address = (EditText) findViewById(R.id.s_wifi_address);
		findViewById(R.id.mylocation).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When not on Wi-Fi, the map opens only after the user confirms the warning.
				if (IOUtils.isWIFIConnection(sharemyphonewifi.this)) {
					openmap();
				} else {
					new AlertDialog.Builder(sharemyphonewifi.this).setIcon(android.R.drawable.ic_dialog_info).setTitle("温馨提示")
							.setMessage("当前2G网络，地图定位可能无法正常显示，是否继续？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int which) {
									openmap();
								}
							}).create().show();
				}
			}
		});
		floor = (Button) findViewById(R.id.floor);
		floor.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(sharemyphonewifi.this).setTitle("楼层").setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(R.array.floornum, 0, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								// Drops the last character of the chosen entry, so an entry such
								// as "3F" becomes "3" and the button then reads 3楼.
								s_wifi_floor = getResources().getStringArray(R.array.floornum)[which];
								s_wifi_floor = s_wifi_floor.substring(0, s_wifi_floor.length() - 1);
								floor.setText(s_wifi_floor + "楼");
								d.dismiss();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		findViewById(R.id.title_back_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.sharewifi_btn2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				t("当您修改wifi密码后，网友两次无法连接时，系统会自动取消该共享！", false);
			}
		});
		findViewById(R.id.sharewifi_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// getText() + "" gives a plain string, so only a fully empty field is rejected and
				// spaces pass.
				if ("".equals(wifi_name.getText() + "")) {
					toast("名称不能为空!");
				} else if ("".equals(s_wifi_address.getText() + "")) {
					toast("地址不能为空!");
				} else if ("0".equals(s_wifi_floor)) {
					toast("请选择楼层!");
				} else {
					submit();
				}
			}
		});
	}

	private void submit() {
		dialog.setMessage("正在提交,请稍候...");
		dialog.show();
		final Map<String, String> map = new HashMap<String, String>();
		map.put("name", wifi_name.getText() + "");
		map.put("address", s_wifi_address.getText() + "");
		map.put("ssid", link_ssid);
		map.put("mac", link_mac);
		map.put("pwd", link_pwd);
		map.put("lat", b_lat);
		map.put("lng", b_lng);
		map.put("city", city);
		map.put("province", province);
		map.put("floor", s_wifi_floor);
		map.put("imei", user.imei);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					String returnstr = HttpLogiclAccessor.getInstance(sharemyphonewifi.this).submit_newwifi_add1(sharemyphonewifi.this, map);
					// A "1" in the JSON return field gives 1 (shared); any other value gives 2,
					// shown as already shared; a network error or a reply that cannot be parsed
					// gives 3.
					msg.what = "1".equals(new JSONObject(returnstr).getString("return")) ? 1 : 2;
				} catch (Exception e) {
					msg.what = 3;
				}
				msgHandler.sendMessage(msg);
			}
		}.start();
	}

	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result dismisses the progress dialog first; only what 1 passes close as true.
			dialog.dismiss();
			if (msg.what == 1) {
				t("分享成功,快告诉好友吧!", true);
			} else if (msg.what == 2) {
				t("该热点已有人分享!", false);
			} else {
				t("提交失败,请检查网络后重试!", false);
			}
		}
	};

	@Override
	protected void onResume() {
		// selectmap 选点后 state 为 "1"：取其地址与坐标，并复位
		SharedPreferences p_s = getSharedPreferences("SP_selectmap", MODE_PRIVATE);
		if ("1".equals(p_s.getString("state", "0"))) {
			city = p_s.getString("city", "");
			province = p_s.getString("province", "");
			b_lat = p_s.getString("lat", "");
			b_lng = p_s.getString("lng", "");
			s_wifi_address.setText(p_s.getString("address", ""));
			// Resetting the flag to "0" makes the picked location apply once, not on every later
			// resume.
			p_s.edit().putString("state", "0").commit();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
