/*
 * Lists the search records kept by SearchRecord, with their count in the header. The clear button
 * deletes all records and then rebuilds the list through msgHandler. Tapping a row opens
 * Wifi_Search with that record's coordinates and text. initData is the single place that reloads
 * data and rebinds the adapter.
 */
package com.dradalin.wifi.view;

import android.content.Intent;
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
import com.dradalin.wifi.logic.SearchRecord;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 查询结果列表
 */
public class wifi_searchrecords extends BaseActivity {

	private ListView lv;
	private SearchRecord sr;
	private SimpleAdapter simpleAdapter;
	private ArrayList<HashMap<String, Object>> data;
	private TextView uititle;
	
	/*
	 * ==========================
	 * 更新UI线程
	 * ========================
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					initData();
					Toast.makeText(wifi_searchrecords.this, getString(R.string.sys_msg16),Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_searchrecords);
		// 标题
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(this.getTitle());
		
		sr = new SearchRecord(this);

		// 左侧器皿
		Button back_button = (Button) findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// 右侧器皿
		Button clear_button = (Button) findViewById(R.id.title_clear_button);
		clear_button.setVisibility(View.VISIBLE);
		clear_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The records are deleted first, so the rebuild that the message triggers reads
				// the emptied store; the message runs after this click handler returns.
				sr.clearAll();
				Message msg = new Message(); 
				msg.what = 1;
				msgHandler.sendMessage(msg);	//更新前台
			}
		});

		uititle = (TextView) findViewById(R.id.uititle);
		lv = (ListView) findViewById(R.id.listview);   
		
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position indexes data directly, which works because the adapter was built from
				// this same list in initData.
				String lat = data.get(position).get("lat").toString();
				String lng = data.get(position).get("lng").toString();
				Intent i = new Intent(wifi_searchrecords.this,Wifi_Search.class);
				i.putExtra("staus", "1");
				i.putExtra("lat", lat);
				i.putExtra("lng", lng);
				i.putExtra("address", data.get(position).get("content").toString());
				// nature, limit and signal are always passed as the fixed text "99" from this
				// screen.
				i.putExtra("nature", "99");
				i.putExtra("limit", "99");
				i.putExtra("signal", "99");
				startActivity(i);
			}
		});

		initData();
	}

	private void initData() {
		// A fresh list and a new adapter are made on each call, so the view always shows what
		// SearchRecord currently returns.
		data = sr.getHashMapData();
		simpleAdapter = new SimpleAdapter(this
				, data  
				, R.layout.searchrec_lv_item
				, new String[] { "content" }  
				, new int[] { R.id.content});
		
		lv.setAdapter(simpleAdapter);
		
		// An empty store shows sys_msg3, and the header then reads 0.
		if(data.size()==0){
			Toast.makeText(this, getString(R.string.sys_msg3),Toast.LENGTH_SHORT).show();
		}
		
		// "%s" becomes the record count; three records put 3 in that spot.
		uititle.setText(this.getResources().getString(R.string.search_info).replaceAll("%s", String.valueOf(data.size())));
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
