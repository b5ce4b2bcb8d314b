/*
 * Collects hotspot search criteria and turns a typed address into coordinates before handing
 * everything to Wifi_Search. The search button requires a non-empty address, shows the progress
 * dialog and runs a Baidu POI search limited to the chosen city. The listener takes the first
 * POI's coordinates and calls submitData. On a worker thread, submitData checks the nature, limit
 * and signal fields, builds the query values, saves the address as a SearchRecord, starts
 * Wifi_Search with them as extras and closes this screen. The choice dialogs only write the s_
 * fields and their labels, and msgHandler reports validation and failure cases on the main thread.
 */
package com.dradalin.wifi.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.dradalin.wifi.R;
import com.dradalin.wifi.logic.SearchRecord;
import com.dradalin.wifi.model.SearchMode;
import com.dradalin.wifi.ui.InputSelectDialog;
import com.dradalin.wifi.ui.InputTextDialog;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.util.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Wifi_Search_term extends Activity {
	private TextView city_s,radii_s,kind_s,restrict_s,signal_s,province_s;
	private EditText address_s;
	private Context ctx;
	private static final int DIALOG__CITY =1;
	private static final int DIALOG__XINGZHI =2;
	private static final int DIALOG__LIMIT=3;
	private static final int DIALOG__SIGLE =4;
	private LinearLayout searchbtn;
	private Thread mThread;
	public static ArrayList<SearchMode> ret = new ArrayList<SearchMode>();
	private InputSelectDialog cityDialog;
	private InputSelectDialog radiiDialog;
	private InputSelectDialog kindDialog;
	private InputSelectDialog restrictDialog;
	private InputSelectDialog signalDialog;
	private InputTextDialog addressDialog;
	private InputTextDialog provinceDialog;
	private RelativeLayout province,city,address,radii,kind,restrict,signal;
	private String  s_address,s_city,s_province,s_radii,s_kind,s_restrict,s_signal;
	
	/**
	 * Coordinates of the first POI found, as decimal-degree strings. They are written by the
	 * search listener and read by the submitData thread.
	 */
	String lng1;
	String lat1;
	/**
	 * Created and bound to the shared map manager in onCreate. Its listener receives the
	 * asynchronous POI result.
	 */
	MKSearch mSearch = null;
	/**
	 * Shown while the POI search runs. It is dismissed on a failed search and by every msgHandler
	 * message.
	 */
	private ProgressDialog bg ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which would otherwise make requestWindowFeature throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifisearchquery);

		bg = new ProgressDialog(this);
		MobclickAgent.onError(this);
		ctx = this;
		// Restrict and signal default to the option index that submitData replaces with "99" before
		// sending (restrict 2, signal 3); kind holds the nature code itself, "99" for any.
		s_radii = "0";
		s_kind = "99";
		s_restrict = "2";
		s_signal = "3";
		
		Button backbtn = (Button) findViewById(R.id.title_back_button);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Wifi_Search_term.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(getTitle());
		
		// One map manager is shared through the application and created only on first use. Every
		// onCreate and onResume starts it, and onPause stops it.
		BMapApiApp app = (BMapApiApp)this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error){
				
				// Any nonzero error or a null result ends the search: the progress dialog closes
				// and a not-found toast shows.
				if (error != 0 || res == null) {
					Wifi_Search_term.this.bg.dismiss();
					Toast.makeText(Wifi_Search_term.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Only the first POI is used. Its coordinates arrive as integers scaled by a
				// million, so a latitude of 23130000 becomes "23.13".
				if (res.getCurrentNumPois()>0){
				MKPoiInfo firstPot = res.getPoi(0);
                GeoPoint gp=firstPot.pt;
                lat1=String.valueOf(gp.getLatitudeE6()/1e6);
                lng1=String.valueOf(gp.getLongitudeE6()/1e6);
                submitData();
				}
				else if (res.getCityListNum() > 0) {
					Wifi_Search_term.this.bg.dismiss();
					Toast.makeText(Wifi_Search_term.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				
				}
			}
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error){}
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error){}
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error){}
			public void onGetAddrResult(MKAddrInfo res, int error){}
		});
		city_s = (TextView) findViewById(R.id.city_s);
        // The label and s_city start on the same city, which poiSearchInCity searches until the
        // city dialog changes it.
        city_s.setText("广州");
        s_city ="广州";

        address_s = (EditText) findViewById(R.id.address_s);
        radii_s = (TextView) findViewById(R.id.radii_s);
        kind_s = (TextView) findViewById(R.id.kind_s);
        restrict_s = (TextView) findViewById(R.id.restrict_s);
        signal_s = (TextView) findViewById(R.id.signal_s);
        
        //提交，开始搜索
        searchbtn = (LinearLayout) findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The click is logged before validation, so attempts with an empty address are
				// logged too.
				HttpLogiclAccessor.getInstance(Wifi_Search_term.this).addUserAction(Wifi_Search_term.this , 10,true,"wifi_search_term_searchbtn");
				Message message = new Message();
				// An empty address posts message 3, which shows a toast instead of searching.
				if(StringUtils.stringNullOrEmpty(address_s.getText().toString()))
				{
					message.what = 3;
	                Wifi_Search_term.this.msgHandler.sendMessage(message);
				}
				else
					{
						// Kept for submitData, which sends the address and saves it as a search
						// record.
						Wifi_Search_term.this.s_address = address_s.getText().toString();
						Wifi_Search_term.this.bg.setMessage("正在搜索中，请等待...");
						Wifi_Search_term.this.bg.show();
						// The call is asynchronous: the result arrives in onGetPoiResult above,
						// which continues to submitData.
						Wifi_Search_term.this.mSearch.poiSearchInCity(Wifi_Search_term.this.s_city, address_s.getText().toString());
					}
			}
		});
		initLayoutClickEvent();
		
	}
	/**
	 * Created with the activity on the main thread, so toasts and finish run there even when the
	 * worker thread posts. Every message first dismisses the progress dialog. Codes 3 and 5 to 7
	 * report an empty field, 8 reports a failed submission and closes the screen, and 9 only
	 * closes it.
	 */
	private Handler msgHandler = new Handler(){
        public void handleMessage(Message msg) {
        	Wifi_Search_term.this.bg.dismiss();
        	switch(msg.what)
        	{
        	case 3:
        		Toast.makeText(Wifi_Search_term.this.ctx, "具体地址不能为空", Toast.LENGTH_SHORT).show();
        		break;
        	case 4:
        		Toast.makeText(Wifi_Search_term.this.ctx, "搜索半径不能为空", Toast.LENGTH_SHORT).show();
        		break;
        	case 5:
        		Toast.makeText(Wifi_Search_term.this.ctx, "热点性质不能为空", Toast.LENGTH_SHORT).show();
        		break;
        	case 6:
        		Toast.makeText(Wifi_Search_term.this.ctx, "链接限制不能为空", Toast.LENGTH_SHORT).show();
        		break;
        	case 7:
        		Toast.makeText(Wifi_Search_term.this.ctx, "信 号 源不能为空", Toast.LENGTH_SHORT).show();
        		break;
        	case 8:
        		Toast.makeText(Wifi_Search_term.this.ctx, "提交失败", Toast.LENGTH_SHORT).show();
        		Wifi_Search_term.this.finish();
        		break;
        	case 9:
        		Wifi_Search_term.this.finish();
        	}
        }
	};
	/**
	 * 提交数据
	 */
	private void submitData(){
		 // A submission that is already running is not started again, so a second POI result
		 // during it is dropped.
		 if( mThread == null || !mThread.isAlive()){
		mThread = new Thread(){
	         @Override
	         public void run() {
	        	 try{
	        		 Message message = new Message();
	        		 // The first empty field among nature, limit and signal decides the message:
	        		 // 5, 6 or 7.
	        		 if(StringUtils.stringNullOrEmpty(s_kind)){
	       					message.what = 5;
	       					msgHandler.sendMessage(message);
	        		 }
	        		 else if(StringUtils.stringNullOrEmpty(s_restrict)){
	 					message.what = 6;
	 					msgHandler.sendMessage(message);
	        		 }
	        		 else if(StringUtils.stringNullOrEmpty(s_signal)){
	 					message.what = 7;
	 					msgHandler.sendMessage(message);
	        		 }
	        		 else{
	        		 // Only the range entry of params is read back, for the intent. With radius
	        		 // index 0 the range is 0.5/111, about 0.0045; index 3 gives 5/111, about
	        		 // 0.045.
	        		 Map<String, String> params = new HashMap<String, String>();
	        		 params.put("lat",lat1);
	        		 params.put("lng",lng1);
	        		 params.put("pagesize","200");
	        		 if(s_address!=null)
	        		 params.put("address",s_address);
	        		 // The chosen radius (500米, 1公里, 2公里, 5公里) in degrees of arc, about 111 km a degree
	        		 params.put("range",String.valueOf(new double[]{0.5,1,2,5}[Integer.parseInt(s_radii)]/111));
	        		 // The "99" codes of restrict and signal are written back into their fields, so
	        		 // the intent below carries the same values as params.
	        		 params.put("nature",s_kind);
	        		 // Limit index 2 and signal index 3 become the any-code 99. Other indices are
	        		 // sent as they are, so limit 0 stays "0".
	        		 if(s_restrict.equals("2"))
	        			 s_restrict = "99";
	        		 params.put("limit",s_restrict);
	        		 if(s_signal.equals("3"))
	        			 s_signal = "99" ;
	        		 params.put("signal",s_signal);
	        		 // Only a typed address is saved, with longitude passed before latitude.
	        		 if(s_address!=null)
	        		 {
	        			 SearchRecord t = new SearchRecord(ctx);
	        			 t.addRecord(s_address,lng1,lat1);
	        		 }
	        		 // Wifi_Search receives the same values as extras, plus staus "1" and src
	        		 // "search". This screen then closes.
	        		 Intent i =new Intent(Wifi_Search_term.this,Wifi_Search.class);
	             i.putExtra("staus","1");
	             i.putExtra("lat",lat1);
					i.putExtra("lng",lng1);
					i.putExtra("address",s_address);
	             i.putExtra("nature",s_kind);
	             i.putExtra("range",params.get("range"));
	             i.putExtra("limit",s_restrict);
					i.putExtra("signal",s_signal);
	             i.putExtra("src","search");
	             startActivity(i);
	        		 Wifi_Search_term.this.finish();
	             }
	        	 }        	
	        	 catch(Exception e){
	        		 e.printStackTrace();
	        	 }
	         }
		};
		mThread.start();
		 }
	}
	/**
	 * 初始化选择的对话框
	 */
	private void initLayoutClickEvent(){
		
    	//城市
        city  = (RelativeLayout) findViewById(R.id.city);
        // City, nature, limit and signal use dialogs built by onCreateDialog. The radius row
        // builds a new InputSelectDialog on every tap.
        city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG__CITY);
         }
		});
        //搜索半径
        radii = (RelativeLayout) findViewById(R.id.radii);
        radii.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because the dialog is new on each tap, no earlier selection is shown. The tapped
				// position becomes s_radii, which submitData uses as an index from 0 to 3.
				Wifi_Search_term.this.radiiDialog = new InputSelectDialog(Wifi_Search_term.this, R.style.dialog);
        		Wifi_Search_term.this.radiiDialog.setDatasrc(Wifi_Search_term.this.getResources().getStringArray(R.array.radii));
        		Wifi_Search_term.this.radiiDialog.setTitle("搜索半径");
        		Wifi_Search_term.this.radiiDialog.show();
        		Wifi_Search_term.this.radiiDialog.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Wifi_Search_term.this.s_radii =String.valueOf(arg2);
						Wifi_Search_term.this.radii_s.setText(Wifi_Search_term.this.getResources().getStringArray(R.array.radii)[arg2]);
						Wifi_Search_term.this.radiiDialog.dismiss();
					}
        		});
			}
		});
        
        //热点性质
        kind = (RelativeLayout) findViewById(R.id.kind);
        kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG__XINGZHI);	
			}
		});
        
        //链接限制
        restrict = (RelativeLayout) findViewById(R.id.restrict);
        restrict.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG__LIMIT);
			}
		});
        
        //信号源
        signal = (RelativeLayout) findViewById(R.id.signal);
        signal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG__SIGLE);
			}
		});
	}
	
	
	@Override
	//	button对话框
	protected Dialog onCreateDialog(int id) {
		// showDialog caches the dialog returned here for each id, so each one is built once. The
		// choice is stored as soon as an item is tapped, and 确定 and 取消 only close the dialog, so
		// cancelling keeps the choice.
		switch (id) {
		case DIALOG__CITY:
			return new AlertDialog.Builder(this).setTitle("所属地市")
			.setSingleChoiceItems(R.array.city, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { 
					// s_city holds the city name itself, which is passed straight to
					// poiSearchInCity.
					s_city = getResources().getStringArray(R.array.city)[whichButton];
					city_s.setText(s_city);
				} 
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { 
					  
				} 
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
				} 
			})
			.create();
			
		case DIALOG__XINGZHI:
			return new AlertDialog.Builder(this).setTitle("热点性质")
			.setSingleChoiceItems(R.array.nature, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { 
					// The nature code that the forms send for the same choice is stored.
					s_kind=new String[]{"5","6","2","3","1","4","99","0"}[whichButton];
					kind_s.setText(getResources().getStringArray(R.array.nature)[whichButton]);
				} 
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { 
					  
				} 
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
				} 
			})
			.create();
			
		case DIALOG__LIMIT:
			return new AlertDialog.Builder(this).setTitle("热点限制")
			.setSingleChoiceItems(R.array.connectionlimit, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { 
					// The index is stored, and submitData turns index 2 into "99".
					s_restrict=String.valueOf(whichButton);
					restrict_s.setText(getResources().getStringArray(R.array.connectionlimit)[whichButton]);
				} 
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { 
					  
				} 
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
				} 
			})
			.create();
			
		case DIALOG__SIGLE:
			return new AlertDialog.Builder(this).setTitle("信号源")
			.setSingleChoiceItems(R.array.signal, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { 
					// The index is stored, and submitData turns index 3 into "99".
					s_signal=String.valueOf(whichButton);
					signal_s.setText(getResources().getStringArray(R.array.signal)[whichButton]);
				} 
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { 
					  
				} 
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
				} 
			})
			.create();

			
		}
		// Any other id gets no dialog.
		return null;
	}

	@Override
	protected void onPause() {
		BMapApiApp app = (BMapApiApp)this.getApplication();
		// The shared map manager stops whenever this screen leaves the foreground, and onResume
		// restarts it.
		app.mBMapMan.stop();		
		super.onPause();
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((BMapApiApp)this.getApplication()).mBMapMan.start();	// onPause停止的地图管理器重新启动
        MobclickAgent.onResume(this);
	}
}
