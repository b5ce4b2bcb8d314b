/*
 * Starts two background services, then builds one radio button for each entry of TAB_NAMES and
 * opens the matching TAB_CLASSES screen whenever a button becomes checked. The two arrays are
 * parallel and must keep the same length and order.
 */
package com.dradalin.wifi.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradalin.wifi.R;
import com.dradalin.wifi.service.wificityservice;
import com.dradalin.wifi.service.wifishareservice;

/**
 * 主界面：底部的标签栏，每个标签打开一个顶层界面
 *
 */
public class main extends Activity {
	private static final String[] TAB_NAMES = { "附近热点", "地址搜索", "WiFi列表", "手机WiFi", "我的中心", "设置" };
	private static final Class<?>[] TAB_CLASSES = { Wifi_Search.class, Wifi_Search_term.class, wifilist.class,
			wifilist3.class, wifi_share.class, wifi_setting.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		startService(new Intent(this, wificityservice.class));
		startService(new Intent(this, wifishareservice.class));
		RadioGroup tab_r = (RadioGroup) findViewById(R.id.tab_r);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			RadioButton tab = new RadioButton(this);
			// IDs run from 1 to 6, and the listener subtracts 1 to index TAB_CLASSES, so checking
			// button 3 opens wifilist.
			tab.setId(i + 1);
			tab.setText(TAB_NAMES[i]);
			tab_r.addView(tab, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		tab_r.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Intent i = new Intent(main.this, TAB_CLASSES[checkedId - 1]);
				i.putExtra("staus", "0");
				startActivity(i);
			}
		});
		if (TAB_NAMES.length > 0) {
			// Checking button 1 fires the listener, so Wifi_Search opens as soon as main is
			// created.
			tab_r.check(1);
		}
	}
}
