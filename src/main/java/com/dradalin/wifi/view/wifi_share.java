/*
 * Builds the sharing hub screen. It shows local counts of favourites and search records, a view
 * count from the server, and the user's points total with a list of point records, and each tile
 * logs a user action and then opens a related screen. onCreate wires the views and listeners, then
 * initData fills in the local counts. getHttpData then starts one background thread that fetches
 * the points data into returnStr and hands off to msgHandler on the UI thread. msgHandler parses
 * that reply, setRound copies its list into reviewData, and setJfList rebuilds the record rows
 * from it.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradalin.wifi.R;
import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.api.wifiapi;
import com.dradalin.wifi.logic.SearchRecord;
import com.dradalin.wifi.logic.WifiFav;
import com.dradalin.wifi.logic.wifisharenew;
import com.dradalin.wifi.model.UserMod;
import com.dradalin.wifi.service.wifishareservice;
import com.dradalin.wifi.util.HttpLogiclAccessor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class wifi_share extends BaseActivity {

	private TextView textline1;
	private TextView textline2;
	private TextView textline3;
	private TextView myjf;
	private TextView uititle;
	private RelativeLayout searchrs;
	private RelativeLayout myfav;
	private RelativeLayout sharehot;
	private RelativeLayout newhot;
	private RelativeLayout viewjfrule;
	private LinearLayout viewjf;
	private LinearLayout jfviewcon;
	private Context ctx;
	
	/**
	 * Dialog id handled by onCreateDialog; any other id gets no dialog.
	 */
	private static final int DIALOG_YES_NO_LONG_MESSAGE = 2;
	/**
	 * Point records parsed from the server list, one map per entry with string values under
	 * addway, name, dateline and qty; setRound refills it and setJfList reads it.
	 */
	private ArrayList<HashMap<String, Object>> reviewData;
	private Thread mThread; 
	/**
	 * Raw server reply, written by the background thread before it posts message 1; the message
	 * queue hand-off is what lets the UI-thread handler read it afterwards.
	 */
	private String returnStr;

	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler msgHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					try {
						JSONObject jsonObj = new JSONObject(returnStr);
						// When return is "0" the total shows as 0 and the record rows are left as
						// they were.
						if(jsonObj.getString("return").equals("0")){
							myjf.setText(getString(R.string.wifishare_myjf).replaceAll("%s", "0"));
						}else{
							JSONObject concontent = jsonObj.getJSONObject("content");
							JSONObject totaljf = concontent.getJSONObject("totaljf");
							JSONArray arr = concontent.getJSONArray("list");
							myjf.setText(getString(R.string.wifishare_myjf).replaceAll("%s", totaljf.get("jf").toString()));
							// If any list entry lacks a field, setRound throws, the catch below
							// logs it and setJfList is skipped, so the total updates but the old
							// rows stay.
							setRound(arr);
							setJfList();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
			}
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_share);

		this.ctx = this;
		HttpLogiclAccessor.getInstance(wifi_share.this).addUserAction(this, 10, false, "wifi_share_qidong");
		
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(getTitle());
		textline1 = (TextView) findViewById(R.id.textline1);
		textline2 = (TextView) findViewById(R.id.textline2);
		textline3 = (TextView) findViewById(R.id.textline3);
		myjf = (TextView) findViewById(R.id.myjf);
		uititle = (TextView) findViewById(R.id.uititle);
		// The info line starts with 0 in place of %s and is not updated again in this class.
		uititle.setText(getString(R.string.wifishare_info).replaceAll("%s", "0"));
		
		viewjfrule = (RelativeLayout) findViewById(R.id.viewjfrule);
		viewjfrule.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(wifi_share.this).addUserAction(wifi_share.this, 10, false, "Wifi_Search_jfgif");
				Intent intent = new Intent(wifi_share.this,newhelp.class);
				// The same "5" goes in the URL query, its fragment and the t extra.
				intent.putExtra("url", HttpLogiclAccessor.HOST_URL + "commodity/help.php?t=5#5");
				intent.putExtra("t", "5");
				startActivity(intent);
			}
		});
		viewjf = (LinearLayout)findViewById(R.id.viewjf);
		viewjf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(wifi_share.this).addUserAction(wifi_share.this, 10, false, "Wifi_Search_jflist");
				Intent intent = new Intent(wifi_share.this,wifi_jflist.class);
				startActivity(intent);
			}
		});
		jfviewcon = (LinearLayout)findViewById(R.id.jfviewcon);
		reviewData = new  ArrayList<HashMap<String,Object>>();
		
		searchrs = (RelativeLayout) findViewById(R.id.searchrs);
		searchrs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(wifi_share.this).addUserAction(wifi_share.this, 10, false, "Wifi_Search_searchrecords");
				Intent intent = new Intent(wifi_share.this,
						wifi_searchrecords.class);
				startActivity(intent);
			}
		});
		myfav = (RelativeLayout) findViewById(R.id.myfav);
		myfav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(wifi_share.this).addUserAction(wifi_share.this, 10, false, "Wifi_Search_myfav");
				Intent intent = new Intent(wifi_share.this, wifi_myfav.class);
				startActivity(intent);
			}
		});

		sharehot = (RelativeLayout) findViewById(R.id.sharehot);
		sharehot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(wifi_share.this).addUserAction(wifi_share.this, 10, false, "Wifi_Search_sharehot");
				Intent intent = new Intent(wifi_share.this, wifi_sharehot.class);
				startActivity(intent);
			}
		});
		newhot = (RelativeLayout) findViewById(R.id.newhot);
		newhot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(wifi_share.this).addUserAction(wifi_share.this, 10, false, "Wifi_Search_newhot");	
				Intent intent = new Intent(wifi_share.this,
						wifi_newhot.class);
				startActivity(intent);
			}
		});
		
		// Local counts are filled before the network replies; onResume also runs right after
		// onCreate, so initData runs twice on first start.
		initData();
		getHttpData();
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_YES_NO_LONG_MESSAGE:
			// The positive button's handler is empty, so pressing it only closes the dialog, which
			// AlertDialog buttons do by default.
			dialog = new AlertDialog.Builder(this)
					.setTitle("积分规则")
					.setMessage(R.string.dialogtext)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dialog;
		}
		return null;
	}

	private void initData() {
		WifiFav wf = new WifiFav(this);
		wifisharenew ws = new wifisharenew(this);
		SearchRecord sr = new SearchRecord(this);
		// Each template's %s is replaced with a count read from local storage, e.g. 3 favourites
		// turn %s into 3.
		textline1.setText(getString(R.string.wifishare_myhot).replaceAll("%s",String.valueOf(wf.getCount())));
		textline3.setText(getString(R.string.wifishare_searchhot).replaceAll("%s",String.valueOf(sr.getCount())));
	}
	
	private void getHttpData() {
		// Only one fetch runs at a time: a call while the previous thread is still alive does
		// nothing.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread() {
				public void run() {
					
					try {
						Message sendMsg = new Message();
						sendMsg.what = 1;
						UserMod user = UserAccessor.getInstance(wifi_share.this).getUser();
						// If this call throws, no message is sent and the points area keeps its
						// initial text; the view-count request below still runs because it has its
						// own try block.
						returnStr = HttpLogiclAccessor.getInstance(ctx).getUserlist(wifi_share.this.ctx, user.imei, "5");
						Log.e("mywifi", returnStr);

						msgHandler.sendMessage(sendMsg);
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					// 获取查看WIFI次数
					try {
						String str = wifiapi.getsportjcallcountfromurl(ctx,
								wifi_share.this.user.imei);
						// The server's count string goes straight into the template; on any
						// failure textline2 keeps its layout text.
						final String text = getString(R.string.wifishare_chot)
								.replaceAll("%s", str);
						// views may only be touched on the UI thread
						textline2.post(new Runnable() {
							public void run() {
								textline2.setText(text);
							}
						});
					} catch (Exception e) {
						
					}
					
				}
			};
			mThread.start();
		}
	}
	
	/**
	 * Runs on the UI thread from msgHandler and clears the container first, so repeated replies do
	 * not stack rows.
	 */
	private void setJfList() throws Exception{
		jfviewcon.removeAllViews();
		
		try{
			// An empty list shows a single placeholder row instead of records.
			if(reviewData.size()==0){
				TextView txt = new TextView(wifi_share.this);
				txt.setText("暂时没有积分记录");
				jfviewcon.addView(txt);
			}else{
				for(int i=0;i<reviewData.size();i++){
					LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layView = inflater.inflate(R.layout.jf_lv_item,null);
					
					TextView jfqty = (TextView) layView.findViewById(R.id.jfqty);
					// addway "1" marks a gain and any other value a deduction: addway "1" with qty
					// "10" shows "+10", addway "2" with qty "5" shows "-5".
					if(reviewData.get(i).get("addway").toString().equals("1"))
						jfqty.setText("+"+reviewData.get(i).get("qty").toString());
					else
						jfqty.setText("-"+reviewData.get(i).get("qty").toString());
					
					TextView name = (TextView) layView.findViewById(R.id.name);
					name.setText(reviewData.get(i).get("name").toString());
					
					TextView dateline = (TextView) layView.findViewById(R.id.dateline);
					dateline.setText(reviewData.get(i).get("dateline").toString());
							
					jfviewcon.addView(layView);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setRound(JSONArray arr) throws Exception {
		// Clearing first makes each reply replace the records rather than extend them; a missing
		// key makes getString throw, leaving only the entries read so far.
		reviewData.clear();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jo = arr.getJSONObject(i);		
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("addway", jo.getString("addway"));
			map.put("name", jo.getString("name"));
			map.put("dateline", jo.getString("dateline"));
			map.put("qty", jo.getString("qty"));
			reviewData.add(map);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Rereads the local counts each time the screen returns to the foreground, so counts
		// changed on other screens show up.
		initData();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		// Stops wifishareservice when this screen is destroyed, before the superclass teardown.
		Intent service_init = new Intent(this, wifishareservice.class);
		stopService(service_init);
		super.onDestroy();
	}

}
