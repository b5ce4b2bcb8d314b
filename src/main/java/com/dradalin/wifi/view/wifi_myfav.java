/*
 * Lists the wifi spots the user saved as favourites, as loaded from WifiFav. The list is loaded
 * once, in onCreate, and the title shows how many there are. Tapping a row opens wifi_hotdetails
 * for that spot's id.
 */
package com.dradalin.wifi.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.logic.WifiFav;
import com.dradalin.wifi.ui.favWifiAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏(wifi)
 * 
 */
public class wifi_myfav extends BaseActivity {
	private WifiFav logicclass;
	private Context ctx;
	private TextView uititle;
	private ArrayList<HashMap<String, Object>> data;
	private favWifiAdapter favAdapter;
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_myfav);

		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(getTitle());

		ctx = this;

		Button back_button = (Button) findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);

		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		logicclass = new WifiFav(this);
		uititle = (TextView) findViewById(R.id.uititle);
		lv = (ListView) findViewById(R.id.listview);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent i = new Intent(ctx, wifi_hotdetails.class);
				// arg2 is the row position, and data is the same list given to the adapter, so it
				// indexes the tapped entry.
				i.putExtra("wifiid", data.get(arg2).get("id").toString());
				startActivity(i);

			}

		});
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Loaded only here, so changes made to favourites elsewhere appear only when this activity
		// is created again.
		data = logicclass.getHashMapData();

		// With no favourites, no adapter is set and a toast is shown instead.
		if (data.size() > 0) {
			favAdapter = new favWifiAdapter(this, data);
			lv.setAdapter(favAdapter);
		} else {
			Toast.makeText(this, getString(R.string.sys_msg3), Toast.LENGTH_SHORT)
					.show();
		}
		// Every "%s" in fav_info is replaced with the count, which shows 0 when the list is empty.
		uititle.setText(getResources().getString(R.string.fav_info).replaceAll(
				"%s", String.valueOf(data.size())));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
