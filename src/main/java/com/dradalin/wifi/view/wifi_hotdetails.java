/*
 * Shows one hotspot's details and lets the user act on it. onCreate reads the wifiid and optional
 * coordinates from the intent, binds the views and wires the buttons. onResume then calls
 * getHttpData, whose worker thread fills wifi and rounds. vote and the error report also run their
 * requests on threads, keep the raw reply in returnStr and post a code to msgHandler, which
 * dismisses the shared MyDialog and updates views on the main thread. The other buttons only start
 * screens, passing the id or fields of the loaded wifi.
 */
package com.dradalin.wifi.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.logic.WifiFav;
import com.dradalin.wifi.model.WifiFavMod;
import com.dradalin.wifi.model.WifiMod;
import com.dradalin.wifi.model.WifiRoundMod;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热点详情：热点信息、评论与密码分享、赞/差评、收藏、纠错、评分、推荐、地图与路线
 */
public class wifi_hotdetails extends BaseActivity {

	private Context ctx;
	/**
	 * lat1/lng1 and lat2/lng2 are decimal-degree strings for the two ends and stay empty when the
	 * intent lacks them. returnStr is the last raw reply from vote or the error report, and
	 * handler cases 2 and 3 read it.
	 */
	private String wifiid = "", lat1 = "", lng1 = "", lat2 = "", lng2 = "", returnStr;
	/**
	 * getHttpData replaces this object, so until the first load succeeds the map, share and
	 * favourite buttons read a default WifiMod's fields.
	 */
	private WifiMod wifi = new WifiMod();
	private ArrayList<WifiRoundMod> rounds = new ArrayList<WifiRoundMod>();
	private TextView titlename, address, distance, wifiphone, traff, limittxt, shopmemo, goodqty, lowqty;
	private LinearLayout pwdareacontent;
	/**
	 * One field serves every progress dialog: each request stores a new one here, and the handler
	 * dismisses whichever is stored when a reply arrives.
	 */
	private ProgressDialog MyDialog;

	// 1: 显示热点与评论; 2: 显示赞/差评数; 3: 纠错已提交; 4: 网络失败
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every code is posted by a thread started right after a dialog was shown, so the
			// dialog is closed first in all cases.
			MyDialog.dismiss();
			switch (msg.what) {
			case 1:
				titlename.setText(wifi.name);
				address.setText(getString(R.string.shop_address) + "：" + wifi.address);
				wifiphone.setText(getString(R.string.shop_phone) + "：" + wifi.phone);
				traff.setText(getString(R.string.shop_traff) + "：" + wifi.traffic);
				// sharelimit is used as an index into the connectionlimit array, so it must lie
				// between 0 and the array length minus one.
				limittxt.setText(getResources().getStringArray(R.array.connectionlimit)[wifi.sharelimit]);
				shopmemo.setText(wifi.memo);
				goodqty.setText(wifi.goodqty);
				lowqty.setText(wifi.lowqty);
				// The list is cleared first because each resume reloads it; without this the rows
				// would be appended again.
				pwdareacontent.removeAllViews();
				for (WifiRoundMod r : rounds) {
					// 1: 评论, 2: 分享的密码; 纠错报告不显示
					if ("1".equals(r.type) || "2".equals(r.type)) {
						TextView tv = new TextView(ctx);
						// For example, a type 2 row reads as the shop_pwdp label, a colon, the
						// content, two spaces and the dateline; a type 1 row has no label.
						tv.setText(("2".equals(r.type) ? getString(R.string.shop_pwdp) + "：" : "") + r.content + "  " + r.dateline);
						pwdareacontent.addView(tv);
					}
				}
				// The list is empty when rounds held nothing or only other types, so a placeholder
				// line is shown instead.
				if (pwdareacontent.getChildCount() == 0) {
					TextView tv = new TextView(ctx);
					tv.setText(getString(R.string.sys_msg3));
					pwdareacontent.addView(tv);
				}
				break;
			case 2:
				try {
					// The reply's "content" is itself a JSON string, so it is parsed a second time
					// to reach goodqty and lowqty. Any parse error shows the sys_msg9 toast.
					JSONObject c = new JSONObject(new JSONObject(returnStr).getString("content"));
					goodqty.setText(c.getString("goodqty"));
					lowqty.setText(c.getString("lowqty"));
				} catch (Exception e) {
					Toast.makeText(ctx, getString(R.string.sys_msg9), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				try {
					// A "return" of "1" picks sys_msg8 and any other value picks sys_msg9; a reply
					// that is not JSON also ends in sys_msg9.
					Toast.makeText(ctx, getString(new JSONObject(returnStr).getString("return").equals("1") ? R.string.sys_msg8 : R.string.sys_msg9), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(ctx, getString(R.string.sys_msg9), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Toast.makeText(ctx, getString(R.string.sys_msg4), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_hotdetails);
		ctx = this;

		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(getTitle());
		Button back_button = (Button) findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 列表与地图传 wifiid、hottype 及两端坐标(度)；收藏只传 wifiid
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras. Concatenation turns any extra into text, so a missing
		// wifiid becomes "null".
		wifiid = "" + extras.get("wifiid");
		// Coordinates are taken only when both latitudes are present; otherwise all four stay
		// empty.
		if (extras.get("lat1") != null && extras.get("lat2") != null) {
			lat1 = "" + extras.get("lat1");
			lng1 = "" + extras.get("lng1");
			lat2 = "" + extras.get("lat2");
			lng2 = "" + extras.get("lng2");
		}

		titlename = (TextView) findViewById(R.id.titlename);
		address = (TextView) findViewById(R.id.address);
		distance = (TextView) findViewById(R.id.distance);
		wifiphone = (TextView) findViewById(R.id.wifiphone);
		traff = (TextView) findViewById(R.id.traff);
		limittxt = (TextView) findViewById(R.id.limittxt);
		shopmemo = (TextView) findViewById(R.id.shopmemo);
		goodqty = (TextView) findViewById(R.id.goodqty);
		lowqty = (TextView) findViewById(R.id.lowqty);
		pwdareacontent = (LinearLayout) findViewById(R.id.pwdareacontent);

		// A non-empty lat1 marks that coordinates arrived. distanceBetween writes metres into
		// jl[0]. Above 1000 the value is shown in kilometres to two decimals, so 1534.2 becomes
		// 1.53公里; otherwise it is truncated metres, so 850.7 becomes 850米.
		if (lat1.length() > 0) {
			float[] jl = new float[1];
			Location.distanceBetween(Double.parseDouble(lat1), Double.parseDouble(lng1),
					Double.parseDouble(lat2), Double.parseDouble(lng2), jl);
			distance.setText(jl[0] > 1000 ? new DecimalFormat("#.00").format(jl[0] / 1000) + "公里" : (int) jl[0] + "米");
			// 路线图按微度取坐标
			distance.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ctx, routewifimap.class);
					// Each coordinate is multiplied by one million and truncated to int, so 45.75
					// becomes 45750000.
					i.putExtra("lat1", String.valueOf((int) (Double.parseDouble(lat1) * 1E6)));
					i.putExtra("lng1", String.valueOf((int) (Double.parseDouble(lng1) * 1E6)));
					i.putExtra("lat2", String.valueOf((int) (Double.parseDouble(lat2) * 1E6)));
					i.putExtra("lng2", String.valueOf((int) (Double.parseDouble(lng2) * 1E6)));
					i.putExtra("name1", "我的位置");
					i.putExtra("name2", wifi.name);
					startActivity(i);
				}
			});
		} else {
			distance.setVisibility(View.GONE);
		}

		findViewById(R.id.goodbutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vote("good");
			}
		});
		findViewById(R.id.lowbutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vote("low");
			}
		});
		findViewById(R.id.addfav).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WifiFav fav = new WifiFav(ctx);
				// Each saved favourite is compared by its "id". A match shows sys_msg11 and
				// returns before anything is added, so a hotspot is stored only once.
				for (HashMap<String, Object> row : fav.getHashMapData()) {
					if (wifiid.equals(row.get("id"))) {
						Toast.makeText(ctx, getString(R.string.sys_msg11), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				WifiFavMod m = new WifiFavMod();
				m.setId(wifiid);
				m.setName(wifi.name);
				m.setAddress(wifi.address);
				m.setImg(wifi.img);
				fav.addRecord(m);
				Toast.makeText(ctx, getString(R.string.sys_msg12), Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.reviewlbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Comment and shared password both open wifi_publish and differ only in type.
				publish("1");
			}
		});
		findViewById(R.id.btn_publish_pwd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				publish("2");
			}
		});
		findViewById(R.id.adderror).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The report is sent as type 4, which the rounds loop never lists, and its reply
				// goes to handler case 3.
				MyDialog = ProgressDialog.show(ctx, " ", getString(R.string.sys_msg10), true);
				new Thread() {
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("wifiid", wifiid);
						params.put("imei", user.imei);
						params.put("type", "4");
						params.put("content", "热点信息有误");
						returnStr = HttpLogiclAccessor.getInstance(ctx).submitWifiError(ctx, params);
						msgHandler.sendEmptyMessage(3);
					}
				}.start();
			}
		});
		findViewById(R.id.linkpinfen).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ctx, wifi_scoreto.class));
			}
		});
		findViewById(R.id.corlbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ctx, wifi_updatespotjc.class);
				i.putExtra("id", wifiid);
				startActivity(i);
			}
		});
		findViewById(R.id.sharelbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ctx, wifi_RecSoft.class);
				i.putExtra("name", wifi.name);
				i.putExtra("address", wifi.address);
				i.putExtra("floor", wifi.floor);
				startActivity(i);
			}
		});
		findViewById(R.id.mapnew).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ctx, wifi_newhotmap.class);
				i.putExtra("lat", String.valueOf(wifi.ba_latitude));
				i.putExtra("lng", String.valueOf(wifi.ba_longitude));
				i.putExtra("name", wifi.name);
				i.putExtra("address", wifi.address);
				startActivity(i);
			}
		});
	}

	/**
	 * onResume also runs right after onCreate, so this is the first load as well as every reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 从评论页返回时重新读取，新评论随即显示
		getHttpData();
	}

	private void publish(String type) {
		Intent i = new Intent(ctx, wifi_publish.class);
		i.putExtra("type", type);
		i.putExtra("wifiid", wifiid);
		startActivity(i);
	}

	/**
	 * action is "good" or "low" as sent by the two buttons. Handler case 2 parses the new counts
	 * from the reply.
	 */
	private void vote(final String action) {
		MyDialog = ProgressDialog.show(ctx, " ", getString(R.string.sys_msg10), true);
		new Thread() {
			public void run() {
				returnStr = HttpLogiclAccessor.getInstance(ctx).submitWifiGoodOrLow(ctx, wifiid, action, user.imei);
				msgHandler.sendEmptyMessage(2);
			}
		}.start();
	}

	/**
	 * Two requests run in order on one thread, the hotspot and then its rounds, and Gson decodes
	 * each reply's "content" string. Any exception posts code 4. If only the second request fails,
	 * wifi has already been replaced but the views are not redrawn.
	 */
	private void getHttpData() {
		MyDialog = ProgressDialog.show(ctx, " ", getString(R.string.sys_msg2), true);
		new Thread() {
			public void run() {
				try {
					Gson gson = new Gson();
					JSONObject hot = new JSONObject(HttpLogiclAccessor.getInstance(ctx).getWifiHot(ctx, wifiid));
					wifi = gson.fromJson(hot.getString("content"), WifiMod.class);
					JSONObject round = new JSONObject(HttpLogiclAccessor.getInstance(ctx).getWifiRound(ctx, wifiid));
					// The TypeToken keeps the list's element type, which a plain class literal
					// would lose to erasure.
					rounds = gson.fromJson(round.getString("content"), new TypeToken<ArrayList<WifiRoundMod>>() {}.getType());
					msgHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					android.util.Log.e("mywifi", e.toString());
					msgHandler.sendEmptyMessage(4);
				}
			}
		}.start();
	}
}
