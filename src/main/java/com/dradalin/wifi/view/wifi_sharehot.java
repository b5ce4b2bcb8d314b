/*
 * Lists the user's shared hotspots with their review status. onCreate shows a progress dialog and
 * calls loaddata. Its single background thread fetches the server list into ret, reads the locally
 * stored shares into data, and through getdata asks the server for each share's state and writes
 * that state back to local storage. The thread then always sends message 1, so msgHandler runs
 * updatedata on the UI thread, which rebuilds one row per entry of ret and closes the dialog. A
 * row still under review shows a button that opens wifi_updatespotjc for that share.
 */
package com.dradalin.wifi.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.api.wifiapi;
import com.dradalin.wifi.logic.WifiSearch;
import com.dradalin.wifi.logic.wifisharenew;
import com.dradalin.wifi.model.SearchMode;
import com.dradalin.wifi.ui.shareWifiAdapter;
import com.dradalin.wifi.util.HttpLogiclAccessor;

import java.util.ArrayList;
import java.util.HashMap;

public class wifi_sharehot extends BaseActivity {
	
	private wifisharenew logicclass;
	private shareWifiAdapter soAdapter;
	private TextView uititle;
	private ArrayList<HashMap<String, Object>> data	;
	private ArrayList<HashMap<String, Object>> datanew ;
	private Context ctx;
	private Button title_back_button;
	private ListView lv;
	private LinearLayout myfxview;
	private ProgressDialog dialog;
	/**
	 * Starts as an empty list, so updatedata draws no rows instead of failing when the fetch
	 * throws before assigning it.
	 */
	private ArrayList<SearchMode> ret=new ArrayList<SearchMode>();
	private Context context;

	private Thread mThread;
	
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updatedata();
				break;
			}
		}

	};
	
	private void updatedata(){
		myfxview.removeAllViews();
		// hotspottype carries the review state and icon the rejection reason; both are turned into
		// strings for the labels.
		for (int i = 0; i < ret.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layView = inflater.inflate(
					R.layout.myfav_lv_item, null);
			
			final String str_id = ret.get(i).id+"";
			final String str_states = ret.get(i).hotspottype+"";
			final String str_reason = ret.get(i).icon+"";
			final String str_name = ret.get(i).name+"";
			
			TextView name = (TextView)layView.findViewById(R.id.name);
			TextView details = (TextView)layView.findViewById(R.id.details);
			Button update = (Button)layView.findViewById(R.id.update);
			
			name.setText(str_name);
			// States "1" and "2" get fixed labels, the latter with the reason in brackets; any
			// other value counts as under review and makes the update button visible.
			if("1".equals(str_states)){
				details.setText("审核通过");
			}else if("2".equals(str_states)){
				details.setText("审核不通过("+str_reason+")");
			}else{
				details.setText("审核中");
				update.setVisibility(View.VISIBLE);
			}
			// The listener is attached on every row; the final str_id copy makes each row open its
			// own share.
			update.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					HttpLogiclAccessor.getInstance(context).addUserAction(context, 10, false, "myshare_chickupdate");
					Intent intent = new Intent(context,wifi_updatespotjc.class);
					intent.putExtra("id", str_id);
					context.startActivity(intent);
				}
			});
			myfxview.addView(layView);
		}
			// The dialog shown in onCreate is closed here once the rows are drawn.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wifi_sharehot);
		this.ctx = this;
		
		TextView title = (TextView)findViewById(R.id.title_textview);
		title.setText(getTitle());
		Button back_button = (Button)findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		logicclass = new wifisharenew(this);
		uititle = (TextView)findViewById(R.id.uititle);
		
		lv = (ListView)findViewById(R.id.listview);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
			}
		});
		
		
		// Same view id as back_button above, so this replaces the listener set there with an
		// identical one.
		title_back_button = (Button)findViewById(R.id.title_back_button);
		title_back_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		myfxview = (LinearLayout)findViewById(R.id.myfxview);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载数据,请稍候...");
		dialog.show();
		context = this;
		loaddata();
	}
	private void loaddata() {
		// Only one load runs at a time: a call while the previous thread is still alive does
		// nothing.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread() {
				public void run() {
					try {
						ret = WifiSearch.getwifimyshare_map(wifi_sharehot.this, user.imei);
						// 本机记录的分享取审核状态，已审核的记为已读，通知不再重复
						data = logicclass.getHashMapData();
						getdata();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent even after a failure, so the handler always draws whatever ret holds
					// and dismisses the dialog.
					Message message = new Message();
					message.what = 1;
					msgHandler.sendMessage(message);
				}
			};
			mThread.start();
		}
	}
	
	/**
	 * For each locally stored share, fetches a "state|reason" string from the server. For example,
	 * "2|closed" gives state "2" and reason "closed".
	 */
	private void getdata(){
		wifisharenew ws = new wifisharenew(this.ctx);
		datanew = new ArrayList<HashMap<String, Object>>();

		for (HashMap<String, Object> map : data) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			// split takes a regex, so the bar is escaped; an empty reply splits into one empty
			// part, which matches no state below.
			String str[] = wifiapi.getspotjcstatesfromurl(this,map.get("id") + "").split("\\|");
			String state = "";
			// A reply without "|" has no second part, so the index error is caught and reason stays
			// "".
			try{
				state = str[0];
			}catch(Exception e){
				
			}
			
			String reason = "";
			try{
				reason = str[1];
			}catch(Exception e){
				
			}
			
			// Only states 0, 1 and 2 update storage: the third argument is "1" for states 1 and 2
			// and "0" for state 0, and state 0 also clears the reason. Any other state adds the
			// row without a states key.
			if ("0".equals(state)) {
				ws.updateshare_info(map.get("id") + "", "0", "0","");
				map2.put("states", "0");
			} else if ("1".equals(state)) {
				ws.updateshare_info(map.get("id") + "", "1", "1",reason);
				map2.put("states", "1");
			} else if ("2".equals(state)) {
				ws.updateshare_info(map.get("id") + "", "2", "1",reason);
				map2.put("states", "2");
			}
			map2.put("reason", reason);
			map2.put("name", map.get("name"));
			map2.put("id", map.get("id")+"");
			map2.put("img", map.get("img")+"");
			// Every share gets one row in datanew whatever its state, with id and img stored as
			// strings.
			datanew.add(map2);
		}
	}

	/**
	 * Shows the locally stored shares through shareWifiAdapter, or a toast when there are none;
	 * the title count is set either way, e.g. 4 shares turn %s into 4.
	 */
	private void initData() {
		this.data = this.logicclass.getHashMapData();
		if(this.data.size() > 0){
			this.soAdapter = new shareWifiAdapter(this,this.data,this.user.imei);
			this.lv.setAdapter(this.soAdapter);
		} else {
			Toast.makeText(this, getString(R.string.sys_msg3), Toast.LENGTH_SHORT).show();
		}
		this.uititle.setText(getResources().getString(R.string.sharehot_info).replaceAll("%s", String.valueOf(this.data.size())));
	}
	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		// The loading dialog goes with the screen; a load that ends later finds it closed.
		dialog.dismiss();
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}
}
