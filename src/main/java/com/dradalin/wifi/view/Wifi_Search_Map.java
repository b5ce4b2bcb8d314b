/*
 * Shows Wi-Fi hotspots near a point on a Baidu map and lets the user narrow them by hotspot type,
 * venue nature and city. onCreate reads an optional preloaded result list and start coordinates
 * from the intent, builds the label-to-code maps and wires the buttons, then initMapRes sets up
 * the map, popup bubble and location listener. Each search runs on a worker thread that replaces
 * the shared static ret list and posts a code to msgHandler, which redraws the overlays on the UI
 * thread. The running flag stops map-move events from starting a new search until the handler has
 * handled the previous one.
 */
package com.dradalin.wifi.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.dradalin.wifi.R;
import com.dradalin.wifi.logic.WifiSearch;
import com.dradalin.wifi.model.SearchMode;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.util.IOUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Wifi_Search_Map extends MapActivity 
{
	/**
	 * Static popup bubble and map view; tv, ti and close below always point into whichever popup
	 * copy was inflated last.
	 */
	static View mPopView = null;
	static MapView mMapView = null;
	public static Context ctx ;
	public static ImageView close;
	/**
	 * Current search point in degrees; mLat1 equal to 0 is read as "no position yet", which makes
	 * onCreate and initMapRes locate the device instead of searching.
	 */
	public static double mLat1 = 0;
	public static double mLon1 = 0;
	private GeoPoint gPoint;				//定义个新的坐标
	/**
	 * ret holds the latest search result and is replaced as a whole by each worker thread;
	 * ret_after is the copy that filterData builds from it.
	 */
	public static  ArrayList<SearchMode> ret = null;
	public static  ArrayList<SearchMode> ret_after = null;
	LocationListener mLocationListener = null;
	MKMapViewListener mkListener = null;
	MyLocationOverlay mLocationOverlay = null;//定位图层
	TextView wifcount = null;				//初始为wifi0个

	public static RelativeLayout ti;
	public static TextView tv ;
	/**
	 * Set to the size of a preloaded list, increased by the result count of each location-button
	 * search, and reset to 0 when the back button closes the screen.
	 */
	public static int k = 0;
	private Button backbtn,place;
	private ImageButton selectok;		
	private ProgressDialog bg;
	private Thread mThread;
	/**
	 * Set to true when a map move starts a search; cleared by handler codes 1 and 2 or when the
	 * search thread throws.
	 */
	private Boolean running = false;
	private Map<String, String> WifiTypeMap;  //定义wifitype类型map
	private Map<String, String> WifiNatureMap;  //定义nature类型map
	/**
	 * Values are "longitude,latitude" strings, in that order, as the toolbar splits them; "-1"
	 * marks the current-position entry, which is never parsed.
	 */
	private Map<String, String> WifiCityLocation; //定义各个城市的经纬度
	public static Drawable markers ;
	private galleryitem leftAdapter,rightAdapter,cityAdapter;
	private LinearLayout querybar;
	
	/**
	 * Toggles on each tap of selectok: false means the selection panel is detached, true means it
	 * is attached.
	 */
	private boolean showquery =false; //用来标记是否弹出gallery容器
	private View queryview;
	private String selectCityName = "";
	/**
	 * Filter codes sent to the search; "-1" means no filter on that field, so with both at "-1"
	 * filterData keeps every result.
	 */
	private static String wifitypeValue = "-1";
	private static String natureValue = "-1";
	private LinearLayout showay; //selectbar out id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifimap);
		MobclickAgent.onError(this);
		ctx =this;
		ret = new ArrayList<SearchMode>();
		bg =new ProgressDialog(this); 
	   
		querybar =(LinearLayout)findViewById(R.id.querybar) ;
		
		//封装一个类型Map key为中文字段在界面显示 value为传递到后台的参数
		WifiTypeMap = new HashMap<String, String>();
		// Keys must match the labels in setLeftGallyData exactly, because reloadSelectData looks
		// up the label shown in txtleft; a label with no key gives null.
		WifiTypeMap.put("全部","-1");
		WifiTypeMap.put("免费WIFI", "0");
		WifiTypeMap.put("CMCC", "1");
		WifiTypeMap.put("CHINANET", "2");
		
		//封装一个 nature 属性key为中文字段在界面显示 value为传递到后台的参数
		WifiNatureMap = new HashMap<String, String>();
		// Keys must match the labels in setRightGallyData, since reloadSelectData looks up the
		// text of txtright here.
		WifiNatureMap.put("全部","-1");
		WifiNatureMap.put("咖啡厅", "5");
		WifiNatureMap.put("酒吧", "6");
		WifiNatureMap.put("餐厅", "2");
		WifiNatureMap.put("酒店", "3");
		WifiNatureMap.put("商铺", "1");
		WifiNatureMap.put("商业办公楼", "4");
		WifiNatureMap.put("其他", "99");
		WifiNatureMap.put("个人", "0");
		
		//初始化城市经纬度信息
		WifiCityLocation = new HashMap<String, String>();
		// Keys must match setCitySource; "当前位置" sits at index 0, which the toolbar treats as "use
		// the device location" instead of reading its value.
		WifiCityLocation.put("当前位置", "-1");
		WifiCityLocation.put("北京", "116.400819,39.928216");
		WifiCityLocation.put("天津", "117.182067,39.147512");
		WifiCityLocation.put("沈阳", "123.424742,41.812086");
		WifiCityLocation.put("大连", "121.600377,38.924911");
		WifiCityLocation.put("长春", "125.311342,43.862574");
		WifiCityLocation.put("哈尔滨", "126.637595,45.757531");
		WifiCityLocation.put("石家庄", "114.502535,38.045321");
		WifiCityLocation.put("太原", "112.542815,37.870682");
		WifiCityLocation.put("呼和浩特", "111.665525,40.832249");
		WifiCityLocation.put("上海", "121.463753,31.231872");
		WifiCityLocation.put("杭州", "120.164758,30.272719");
		WifiCityLocation.put("南京", "118.787848,32.054788");
		WifiCityLocation.put("苏州", "120.584837,31.316506");
		WifiCityLocation.put("无锡", "120.326728,31.575944");
		WifiCityLocation.put("济南", "116.987023,36.671670");
		WifiCityLocation.put("厦门", "118.144705,24.494492");
		WifiCityLocation.put("宁波", "121.559459,29.876741");
		WifiCityLocation.put("福州", "119.303775,26.074129");
		WifiCityLocation.put("青岛", "120.413174,36.119210");
		WifiCityLocation.put("合肥", "117.272925,31.870867");
		WifiCityLocation.put("扬州", "119.411968,32.400457");
		WifiCityLocation.put("武汉", "114.299527,30.593519"); 
		WifiCityLocation.put("郑州", "113.647919,34.752814");
		WifiCityLocation.put("长沙", "112.949457,28.227228");
		WifiCityLocation.put("南昌", "115.917100,28.671325");
		WifiCityLocation.put("贵阳", "106.682156,26.610270");
		WifiCityLocation.put("西宁", "101.779419,36.628228");
		WifiCityLocation.put("成都", "104.067348,30.671495");
		WifiCityLocation.put("重庆", "106.538684,29.564211");
		WifiCityLocation.put("西安", "108.945049,34.262049");
		WifiCityLocation.put("昆明", "102.711726,25.050201");
		WifiCityLocation.put("兰州", "103.835378,36.061425");
		WifiCityLocation.put("乌鲁木齐", "87.598908,43.835386");
		WifiCityLocation.put("广州", "113.264531,23.130684");
		WifiCityLocation.put("深圳", "114.054720,22.555133");
		WifiCityLocation.put("香港", "114.179225,22.323545");
		WifiCityLocation.put("佛山", "113.127989,23.023388");
		WifiCityLocation.put("珠海", "113.543187,22.265745");
		WifiCityLocation.put("东莞", "113.756535,23.023867");
		WifiCityLocation.put("三亚", "109.531395,18.264368");
		WifiCityLocation.put("海口", "110.350349,20.004952");
		WifiCityLocation.put("澳门", "113.575916,22.152175");
		WifiCityLocation.put("南宁", "108.319081,22.816620");
		
		//try... get Intent Extras lat lng 
		try
		{
			//从列表布局跳转过来的
			if(getIntent().getSerializableExtra("map") != null)
			{
				// A list passed from the list screen is used as the initial result set, and its
				// size seeds k.
				ret = (ArrayList<SearchMode>) getIntent().getSerializableExtra("map");
				k = ret.size();
			}
			//没弹出列表搜索
			if(getIntent().getExtras().get("lat") != null)
			{
				// lat and lng arrive as strings and are parsed to double; any exception here
				// silently skips the remaining reads and leaves their defaults.
				mLat1 =Double.parseDouble( (String)getIntent().getExtras().get("lat"));
			}
			if(getIntent().getExtras().get("lng") != null)
			{
				mLon1=Double.parseDouble( (String)getIntent().getExtras().get("lng"));
			}
			if(getIntent().getExtras().get("wifitype") != null)
			{
				wifitypeValue = (String) getIntent().getExtras().get("wifitype");
			}
			if(getIntent().getExtras().get("naturetype") != null)
			{
				natureValue = (String) getIntent().getExtras().get("naturetype");
			}
		}catch (Exception e) {
		}
		// With no coordinates the progress dialog stays up until the location listener gets its
		// first fix and dismisses it.
		if(mLat1 == 0){
			bg.setMessage("正在定位你的位置...");bg.show();
			//在首次通过定位打开列表布局时不启动线程
		}else{   				
			// Coordinates without a preloaded list: remember them in gPoint for initMapRes to
			// search around, and drop location updates so the device fix does not move the map.
			if (ret == null || ret.size() == 0)//ret为空时用地图上wifi定位，否则用列表的wifi定位
			{
				gPoint = new GeoPoint((int) (mLat1 * 1E6), (int) (mLon1 * 1E6));
				stopGo();
			}
		}
		//返回按钮
		backbtn = (Button) findViewById(R.id.title_back_button);   
		if (backbtn != null) 
		{
			backbtn.setVisibility(View.VISIBLE);
			backbtn.setOnClickListener(new View.OnClickListener() 
			{   
				public void onClick(View v) 
				{
					// Clears the counter before leaving so the next opening starts from zero.
					k = 0;
					finish();
				}
			});
		}   
		
		//配置add按钮
		Button addbtn = (Button) findViewById(R.id.title_add_button);
		addbtn.setVisibility(View.VISIBLE);
		addbtn.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				
				Intent i = new Intent(Wifi_Search_Map.this,wifi_newhot3.class);
				startActivity(i);
			}
		});
		
		TextView title = (TextView) findViewById(R.id.title_textview);   
		title.setText(this.getTitle());
		
		place =(Button) findViewById(R.id.location);
		place.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				// Records the tap through HttpLogiclAccessor, then recentres on the last known
				// coordinates and empties the results and overlays before searching again.
				HttpLogiclAccessor.getInstance(Wifi_Search_Map.this).addUserAction(Wifi_Search_Map.this, 10, true, "wifi_search_map_location");
				GeoPoint point = new GeoPoint((int)(mLat1 * 1E6),(int)(mLon1 * 1E6));
				mMapView.getController().setCenter(point); 	
				if(ret != null)
				{
					ret.clear();
				}
				mMapView.getOverlays().clear();
				// The search runs on a worker thread; message 1 then draws its markers.
				new Thread() { public void run() {
				// The third argument to getwifisearch is "300" over a Wi-Fi connection and "150"
				// otherwise.
				if (IOUtils.isWIFIConnection(Wifi_Search_Map.this))
				{
					ret = WifiSearch.getwifisearch(Wifi_Search_Map.this, String.valueOf(mLat1), String.valueOf(mLon1), "300");
				}
				else
				{
					ret = WifiSearch.getwifisearch(Wifi_Search_Map.this, String.valueOf(mLat1), String.valueOf(mLon1), "150");
				}
				// Message 1 makes the handler redraw the markers and clear running.
				k += ret.size();
				msgHandler.sendEmptyMessage(1);
				}}.start();
				// The marker and location layers are re-added at once on the UI thread while the
				// search is still running, and a new popup view is attached, repointing tv, ti and
				// close at it.
				markers = getResources().getDrawable(R.drawable.iconmarka);
				markers.setBounds(0, 0, markers.getIntrinsicWidth(), markers.getIntrinsicHeight());
				mMapView.getOverlays().add(new OverItemT(markers,ctx));
				mMapView.getOverlays().add(mLocationOverlay);
				mPopView = getLayoutInflater().inflate(R.layout.popview, null);//得到弹出窗口的view
			    mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
				tv = (TextView) mPopView.findViewById(R.id.map_bubbleText);//弹出窗口的显示文字：位置名字及附近wifi数
				ti = (RelativeLayout) mPopView.findViewById(R.id.map_bubbleTitle);
				close = (ImageView) mPopView.findViewById(R.id.close);
				mPopView.setVisibility(View.GONE);//默认弹出窗口的视图为隐藏
			}
		});
		initToolBar();
		initMapRes();
	}

	private void initMapRes()
	{
		// One BMapManager is kept on the application object; it is created and initialised with
		// the stored key only the first time, and later calls just start it again.
		BMapApiApp app = (BMapApiApp) getApplication();
        if (app.mBMapMan == null) 
        {
        	//初始化地图相关
        	app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
        }
        app.mBMapMan.start();
        super.initMapActivity(app.mBMapMan);
        
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.setBuiltInZoomControls(true);

        // Takes the map's child at index 2 as the built-in ZoomControls, detaches it from the map
        // and pads the detached view.
        final ZoomControls zoomControls = (ZoomControls) mMapView.getChildAt(2);
        mMapView.removeViewAt(2);
        zoomControls.setPadding(100, 100, 1, 100);
        // 设置在缩放动画过程中也显示overlay,默认为不绘制
        mMapView.setDrawOverlayWhenZooming(true);
  
        // Bounds are set to the drawable's intrinsic size so the marker layer has a rectangle to
        // draw it in.
        markers = getResources().getDrawable(R.drawable.iconmarka);
        markers.setBounds(0, 0, markers.getIntrinsicWidth(), markers.getIntrinsicHeight());
        mPopView =getLayoutInflater().inflate(R.layout.popview, null);//得到弹出窗口的view
        mPopView.setVisibility(View.GONE);//默认弹出窗口的视图为隐藏
        tv = (TextView) mPopView.findViewById(R.id.map_bubbleText);//弹出窗口的显示文字：位置名字及附近wifi数
        ti = (RelativeLayout) mPopView.findViewById(R.id.map_bubbleTitle);
        close = (ImageView) mPopView.findViewById(R.id.close);
         //将一个展示的矩阵添加到地图视图中
        mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
        // Each fix dismisses the progress dialog; a non-null fix becomes the new search point,
        // recentres the map and starts a nearby search.
        mLocationListener = new LocationListener() //实例化定位监听
        {
			public void onLocationChanged(Location location)    
			{
				bg.dismiss();
				if (location != null) 
				{
					mLat1=location.getLatitude();
					mLon1=location.getLongitude();
					gPoint = new GeoPoint((int) (mLat1 * 1E6),(int) (mLon1 * 1E6));
					mMapView.getController().setCenter(gPoint);
					loadHttpPoint();
				}
			}			
		};
		  		
		// Centres on the stored coordinates, which is point (0,0) when no position is known yet,
		// until a fix arrives.
		GeoPoint point = new GeoPoint((int)(mLat1 * 1E6),(int)(mLon1 * 1E6));
        mMapView.getController().setCenter(point);
	    
        mMapView.getController().setZoom(17);  //放大地图
	 
        mLocationOverlay = new MyLocationOverlay(this, mMapView);  //实例化自身位置图层
		mMapView.getOverlays().add(mLocationOverlay);
		// 监听和定位图层都已创建：有坐标时移到该处并加载附近热点，否则开始定位
        if (mLat1 != 0) 
    	{
        	// gPoint was set in onCreate for this case, so the first search runs around the
        	// intent's coordinates.
        	mMapView.getController().animateTo(gPoint);  
        	loadHttpPoint();
		} 
        else
        {
        	startMapLocation();
		}
		
		// Searches around the new map centre after each drag, but only when running is false; the
		// flag is set here and cleared by the handler.
		mkListener = new MKMapViewListener() //地图移动监听
		{
			public void onMapMoveFinish() 
			{ 
				if (!running) 
				{ 
					running = true;
					gPoint = mMapView.getMapCenter();
					loadHttpPoint();  //http访问,进而刷新标注
				}
			}
		};
		//添加ItemizedOverlay，并注册监听Listener，实现地图上绘图，添加View，关闭View
		mMapView.regMapViewListener(
				app.mBMapMan,
				mkListener);
		// Adds the marker layer above the location layer and attaches another popup view; tv, ti
		// and close end up pointing at this last copy.
		markers = getResources().getDrawable(R.drawable.iconmarka);  //初始化标注
		markers.setBounds(0, 0, markers.getIntrinsicWidth(),markers.getIntrinsicHeight());
		mMapView.getOverlays().add(new OverItemT(markers, this));  //添加标注图层
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);//得到弹出窗口的view
		mPopView.setVisibility(View.GONE);//默认弹出窗口的视图为隐藏
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
		tv = (TextView) mPopView.findViewById(R.id.map_bubbleText);//弹出窗口的显示文字：位置名字及附近wifi数
		ti = (RelativeLayout) mPopView.findViewById(R.id.map_bubbleTitle);
		close = (ImageView) mPopView.findViewById(R.id.close);
	}
	
	
	//右边滑动筛选条
		private void initToolBar()
		{
			// The first tap inflates the selection panel, fills its three galleries and attaches
			// it under wifi_info_title_layout; the next tap removes it and applies the choices.
			selectok =(ImageButton) querybar.findViewById(R.id.selectok);
			if(selectok != null)
			{
				selectok.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						LinearLayout l = (LinearLayout) findViewById(R.id.wifi_info_title_layout);
						if(!showquery)
						{
							selectok.setImageResource(R.drawable.trueok);
							LayoutInflater inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
							queryview = inflater.inflate(R.layout.selectbar,null);
							// The showway section of the panel is hidden on this screen.
							showay =(LinearLayout) queryview.findViewById(R.id.showway);
							if(showay != null)
							{
								showay.setVisibility(View.GONE);
							}
							Gallery gallery = (Gallery) queryview.findViewById(R.id.gallery);
							setLeftGallyData(gallery);
							Gallery galleryright = (Gallery) queryview.findViewById(R.id.galleryright);
							setRightGallyData(galleryright);
							Gallery cityway = (Gallery) queryview.findViewById(R.id.gallerycity);
							setCitySource(cityway);
							
						
						
							// Copies the tapped label into txtleft, which reloadSelectData later
							// maps to a type code, and into selectviewleft with a trailing slash.
							gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								public void	onItemClick(AdapterView<?> parent, View view, int position, long id) 
								{	
									TextView txt = (TextView) view.findViewById(R.id.galltxt);
									TextView txtleft = (TextView) querybar.findViewById(R.id.txtleft);
									txtleft.setText(txt.getText().toString());
									TextView selectviewleft = (TextView) querybar.findViewById(R.id.selectviewleft);
									selectviewleft.setText(txt.getText().toString()+"/");
									//设置选中项显示为绿色
									txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.truebg));
									leftAdapter.setSelectItem(position); 
								}
							});
							gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
							{
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
								{
									
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) 
								{
									
								}
							});
							
							// Same as the left gallery: txtright gets the label that
							// reloadSelectData maps to a nature code.
							galleryright.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								public void	onItemClick(AdapterView<?>parent, View view, int position, long id) 
								{	
									TextView txt = (TextView) view.findViewById(R.id.galltxt);
									TextView txtright = (TextView) querybar.findViewById(R.id.txtright);
									txtright.setText(txt.getText().toString());
									TextView selectviewright = (TextView) querybar.findViewById(R.id.selectviewright);
									selectviewright.setText(txt.getText().toString());
									//设置选中项显示为绿色
									txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.truebg));
									rightAdapter.setSelectItem(position); 
								}
							});
							
							// Stores the tapped city name for the coordinate lookup and keeps its
							// position in cityAdapter, which decides what happens when the panel
							// closes.
							cityway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
								{									
									TextView txt = (TextView) view.findViewById(R.id.galltxt);
									selectCityName = txt.getText().toString();
									TextView selectcity = (TextView) querybar.findViewById(R.id.selectcity);
									selectcity.setText("/"+selectCityName);
									cityAdapter.setSelectItem(position);
								}
							});
							
							l.addView(queryview);
							showquery =true;
						}
						else
						{
							//将当前Viewqueryview移除父容器
							showquery =false;
							l.removeView(queryview);
							selectok.setImageResource(R.drawable.btnok);
							// Any city except index 0 moves the search point; for example "北京"
							// splits into longitude 116.400819 and latitude 39.928216, giving
							// GeoPoint(39928216, 116400819).
							if(cityAdapter.selectItem != 0)
							{
								String[] location = WifiCityLocation.get(selectCityName).split(",");
								Double temp_long = Double.valueOf(location[0] );
								Double temp_lat = Double.valueOf(location[1] );
								mLat1= temp_lat;
								mLon1= temp_long;
								gPoint = new GeoPoint((int) (temp_lat * 1E6),(int) (temp_long *1E6));
								mMapView.getController().animateTo(gPoint);
								// After the search starts, stopGo drops location updates so a
								// device fix does not pull the map back, and message 3 reapplies
								// the type and nature filters.
								loadHttpPoint();
								stopGo();
								msgHandler.sendEmptyMessage(3);		// 同时选的类型和性质也生效
							}
							else
							{
								// Index 0 restarts location updates so the listener recentres on
								// the device and searches there, then message 3 reapplies the
								// filters.
								stopMapLocation();
					        	startMapLocation();
								Message msg = new Message();
								msg.what = 3;
								msgHandler.sendMessage(msg);
							}
							
						}
					}
				});
			}
		}
		
	//设置左边滑动条Item ->默认wifi状态
	private void setLeftGallyData(Gallery gallery)
	{
		ArrayList<String> arr = new ArrayList<String>();
		arr.add("全部");
		arr.add("免费WIFI");
		arr.add("CMCC");
		arr.add("CHINANET");
		// The panel is re-inflated on every opening, so the previous adapter's selectItem is
		// carried over to keep the earlier choice highlighted.
		int selectitem = 0;
		if(leftAdapter != null)
		{
			selectitem = leftAdapter.selectItem;
		}
		leftAdapter = new galleryitem(this,arr);
		gallery.setAdapter(leftAdapter);
		leftAdapter.setSelectItem(selectitem);
		gallery.setSelection(selectitem);
	}
	
	private void setRightGallyData(Gallery gallery)
	{
		ArrayList<String> arr = new ArrayList<String>();
		arr.add("全部");
		arr.add("咖啡厅");
		arr.add("酒吧");
		arr.add("餐厅");
		arr.add("酒店");
		arr.add("商铺");
		arr.add("商业办公楼");
		arr.add("其他");
		arr.add("个人");
		// Carries over the previous nature selection in the same way as the left gallery.
		int selectitem = 0;
		if(rightAdapter != null)
		{
			selectitem = rightAdapter.selectItem;
		}
		rightAdapter = new galleryitem(this,arr);
		gallery.setAdapter(rightAdapter);
		rightAdapter.setSelectItem(selectitem);
		gallery.setSelection(selectitem);
	}
	
	//填充city Item 列表设置
	private void setCitySource(Gallery gallery)
	{
		ArrayList<String> arr = new ArrayList<String>();
		arr.add("当前位置");
		arr.add("北京");
		arr.add("天津");
		arr.add("沈阳");
		arr.add("大连");
		arr.add("长春");
		arr.add("哈尔滨");
		arr.add("石家庄");
		arr.add("太原");
		arr.add("呼和浩特");
		
		arr.add("上海");
		arr.add("杭州");
		arr.add("南京");
		arr.add("苏州");
		arr.add("无锡");
		arr.add("济南");
		arr.add("厦门");
		arr.add("宁波");
		arr.add("福州");
		arr.add("青岛");
		arr.add("合肥");
		arr.add("扬州");
		
		arr.add("武汉");
		arr.add("郑州");
		arr.add("长沙");
		arr.add("南昌");
		
		arr.add("贵阳");
		
		arr.add("西宁");
		arr.add("成都");
		arr.add("重庆");
		arr.add("西安");
		arr.add("昆明");
		
		arr.add("兰州");
		arr.add("乌鲁木齐");
		
		arr.add("广州");
		arr.add("深圳");
		arr.add("香港");
		arr.add("佛山");
		arr.add("珠海");
		arr.add("东莞");
		arr.add("三亚");
		arr.add("海口");
		arr.add("澳门");
		arr.add("南宁");
			
		// Carries over the previous city position; 0, the current-position entry, is the default.
		int selectitem = 0;
		if(cityAdapter != null)
		{
			selectitem = cityAdapter.selectItem;
		}
		cityAdapter = new galleryitem(this,arr);
		gallery.setAdapter(cityAdapter);
		cityAdapter.setSelectItem(selectitem);
		gallery.setSelection(selectitem);
	}
	/**
	 * 滑动滚动条适配器
	 */
	class galleryitem extends BaseAdapter
	{
		private Context context;
		private ArrayList<String> mapdata;
		private int selectItem;
		public galleryitem(Context context,ArrayList<String> data)
		{
			this.context= context;
			mapdata = data;
		}
		@Override
        public int getCount() 
		{
            return mapdata.size();
        }
		
		@Override
		public Object getItem(int position) 
		{
			// No item objects or ids are supplied; click handlers read the label from the tapped
			// view's galltxt instead.
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		public void setSelectItem(int selectItem)
		{
	        // Only redraws when the selection actually changes, so setting the same position again
	        // does nothing.
	        if (this.selectItem != selectItem) 
	        {
	            this.selectItem = selectItem;
	            notifyDataSetChanged();
	        }
	    }
		@Override
        public View getView( int position,View convertView,ViewGroup parent) 
		{
			// A new row is inflated for every call without reusing convertView, so the highlight
			// appears only at the current selected position.
			LinearLayout layout = (LinearLayout)View.inflate(context, R.layout.galleryitem, null);
	        TextView txt = (TextView) layout.findViewById(R.id.galltxt);
	        txt.setText(mapdata.get(position));
	        if(selectItem == position)
	        {
	        	txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.truebg));
	        	txt.setTextColor(getResources().getColor(R.color.galleryitem));
	        }
			return layout;
        }
	}//class end
	
	//实现地图点加载
	private void loadHttpPoint()
	{
		// Only one search thread runs at a time; while one is alive a new call does nothing.
		if (mThread == null || !mThread.isAlive())
		{
			mThread = new Thread() 
			{
				public void run() 
				{
					try 
					{	
					    if( ret != null )
						{
			            	 ret.clear();
						}
					    // gPoint is stored in millionths of a degree, so 39928216 is sent as
					    // "39.928216"; "80" is passed as the third argument.
					    ret = WifiSearch.getwifisearch(Wifi_Search_Map.this,
								String.valueOf(gPoint.getLatitudeE6() / 1E6),
								String.valueOf(gPoint.getLongitudeE6() / 1E6), "80");
						Message m = new Message();
						// Code 1 redraws the markers, code 2 only clears running; if the search
						// throws, running is cleared here and no message is sent.
						if (ret.size() > 0) 
						{
							m.what = 1;
						} 
						else 
						{  
							m.what = 2;
						}
						msgHandler.sendMessage(m);
					} 
					catch (Exception e)
					{
						running = false;
						e.printStackTrace();
					}
				}
			};
			mThread.start();
		}
	}
	//根据选定的 类型筛选结果
	private void reloadSelectData() 
	{
		// Turns the labels currently shown in the toolbar into codes through the two maps before
		// the markers are redrawn.
		TextView txtleft = (TextView) querybar.findViewById(R.id.txtleft);
		TextView txtright =(TextView)querybar.findViewById(R.id.txtright);
		wifitypeValue = WifiTypeMap.get(txtleft.getText().toString());
		natureValue = WifiNatureMap.get(txtright.getText().toString());
		try {
			ret_after.clear();
			refeshMapData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//根据条件筛选 节点数据
	public static void filterData()
	{
		// Builds ret_after from ret: for example with type "1" and nature "-1" only entries whose
		// hotspottype equals "1" are kept; with both set an entry must match both.
		ret_after = new ArrayList<SearchMode>();
		if("-1".equals(wifitypeValue) && "-1".equals(natureValue))
		{
			ret_after = new ArrayList<SearchMode>(ret);
		}
		else
		{
			for(int i=0;i<ret.size();i++)
			{
				if(!"-1".equals(wifitypeValue) && !"-1".equals(natureValue))
				{
					if(ret.get(i).nature.equals(natureValue) && ret.get(i).hotspottype.equals(wifitypeValue))
					{
						ret_after.add(ret.get(i));
					}
				}
				else if(!"-1".equals(wifitypeValue))
				{
					if(ret.get(i).hotspottype.equals(wifitypeValue))
					{
						ret_after.add(ret.get(i));
					}
				}
				else if(!"-1".equals(natureValue))
				{
					if(ret.get(i).nature.equals(natureValue))
					{
						ret_after.add(ret.get(i));
					}
				}
			}
		}
	}
	
	// 去掉现有的标识点，重新添加标注图层和定位图层       	
	private void refeshMapData()
	{
		// Clears every overlay and re-adds a new marker layer and the location layer, then hides
		// the popup and forces a redraw.
		try 
		{
			mPopView.setVisibility(View.GONE);
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(new OverItemT(markers,ctx));
			mMapView.getOverlays().add(mLocationOverlay);
			mPopView.setVisibility(View.GONE);
			mMapView.invalidate();
		} 
		catch (Exception e) 
		{   
			Log.e("mywifi", e.getMessage());
		}	     
	}
	
	/**
	 * Runs on the UI thread: 1 redraws after a search with results, 2 ends a search with none, 3
	 * reapplies the filters, 4 and 5 copy the intent's type and nature extras into the toolbar
	 * labels.
	 */
	private Handler msgHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case 1: 
					refeshMapData();
					running = false;  
					break;
				case 2:  
					running = false;
					break;
				case 4:   
					Intent intent = getIntent();
					String wifitype = (String) intent.getExtras().get("wifitype");
					TextView txtleft = (TextView) querybar.findViewById(R.id.txtleft);
					txtleft.setText(wifitype);
					break;
				case 5:
					Intent natureintent = getIntent();
					String naturetype = (String) natureintent.getExtras().get("naturetype");
					TextView txtright = (TextView) querybar.findViewById(R.id.txtright);
					txtright.setText(naturetype);
					break;
				case 3:
					reloadSelectData();
					break;
				default :
			}
		};
	};

	@Override
	protected boolean isRouteDisplayed() 
	{
		return false;
	}

	/**
	 * Calls initMapRes unless the running thread has already been interrupted.
	 */
	class MapThread implements Runnable
	{
		public void run()
		{
			if(Thread.currentThread().isInterrupted())
			{
				return;
			}
			initMapRes();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
        MobclickAgent.onPause(this); 
	}

	@Override
	protected void onResume()
	{
		super.onResume();
        MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// 离开时注销定位监听和定位图层；共用的地图管理器留给其他页面
		BMapApiApp app = (BMapApiApp) getApplication();
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		super.onDestroy();
	}
	
	/**
	 * Registers the location listener and enables the location layer before starting the manager.
	 */
	private void startMapLocation() 
	{
		BMapApiApp app = (BMapApiApp) getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		mLocationOverlay.enableMyLocation();
		app.mBMapMan.start();
	}
	
	/**
	 * Removes the location listener, then stops and restarts the manager so it keeps running
	 * without position updates.
	 */
	private void stopGo()
	{
		BMapApiApp app = (BMapApiApp) getApplication();
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		app.mBMapMan.start();
	}
	
	/**
	 * Stops the manager first, registers the listener and location layer, then starts it again.
	 */
	private void startGo()
	{
		BMapApiApp app = (BMapApiApp) getApplication();
		app.mBMapMan.stop();
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		mLocationOverlay.enableMyLocation();
		app.mBMapMan.start();
	}
	
	/**
	 * Removes the listener and stops the manager; the toolbar calls startMapLocation straight
	 * after to restart locating.
	 */
	private void stopMapLocation() 
	{
		BMapApiApp app = (BMapApiApp) getApplication();
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
	}
	
}
