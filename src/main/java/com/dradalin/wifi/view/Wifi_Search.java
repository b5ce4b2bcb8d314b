/*
 * Finds WiFi hotspots around the device's located position, or around coordinates passed in the
 * starting intent, and lists them two per row in a paged list with type, nature and city filters
 * and a jump to a map screen. When staus is "1", onCreate starts a SearchThread at once with the
 * passed coordinates. Otherwise onResume asks for location updates through loadXY, and the first
 * fix starts the search. SearchThread replaces ret and mapret on a worker thread, then sends
 * message 1 to myHandler, which builds rows on the main thread through update() and, when a filter
 * is set, reloadSelectData(). The fields ret, mapret, data, count and hasNewData are shared by the
 * search, the filters and the scroll callbacks, which read and rewrite them in turn.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.LocationListener;
import com.dradalin.wifi.R;
import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.api.wifiapi;
import com.dradalin.wifi.logic.WifiSearch;
import com.dradalin.wifi.model.SearchMode;
import com.dradalin.wifi.model.UserMod;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.util.IOUtils;
import com.dradalin.wifi.util.nethelp;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onCreate registers this instance as the list's scroll listener, and its two scroll callbacks
 * handle paging.
 */
public class Wifi_Search extends BaseActivity implements OnItemClickListener,OnScrollListener {
	
    private TextView reptext;			// 描述信息
    private LinearLayout replinear;		// 重置下
    private TextView textview;			// 标题信息
    private ListView updateList;		// 显示热点列表信息
    Dialog dialog = null;				// 定义dialog
    private ProgressBar pb;				// 加载条
    private BaseAdapter listAdapter;
  
    private  Button selecttype,selectnature;
    /**
     * Only range gets the initializer; address, nature, limit and signal stay null unless staus is
     * "1", in which case they are read from the intent.
     */
    String address ,nature,limit,signal,range = "0.45";
	/**
	 * Both coordinate pairs start at 0, and repeatGetNoDialog, repeatGet, MyTask and onResume
	 * treat latitude and lat both being 0 or less as having no position yet.
	 */
	private double latitude;			//存储最新纬度
	private double lng;                 //wifi_sharehot  调入数据
	private double lat;                 //wifi_sharehot  调入数据
    private double longitude;			//存储最新经度
	private Handler handler = new Handler();
	/**
	 * Adapter rows: each map has "keyleft" and, unless it is an odd last entry, "keyright".
	 * update() appends to it when paging, and reloadSelectData rebuilds it.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	/**
	 * The row under construction, shared by every row-building loop: a left entry creates it and
	 * the following right entry completes it and adds it to data.
	 */
	private HashMap<String, Object> map = null; 	//保存数据
	/**
	 * Each page starts at a multiple of 210, so it begins on an even index and its first entry
	 * opens a new row under update()'s i%2 test. An odd value would shift that pairing.
	 */
	private int pagesize = 210;
    /**
     * Start index into ret of the last page of rows shown: 0 for new results, advanced a page by
     * each scroll to the bottom, and ret's size once a filter has listed every match.
     */
    private int count= 0 ;							//设置默认起始页和每页显示记录数
    /**
     * 0 stops scroll paging and makes onScrollStateChanged only show the spinner. update() sets it
     * to 0 on an empty result, and reloadSelectData sets it to 0 on an empty filter.
     */
    private int hasNewData= 1;                      //数据列表更新标志，0表未更新、1表已更新
    /**
     * Replaced as a whole by each SearchThread run, not appended to.
     */
    private ArrayList<SearchMode> ret=new ArrayList<SearchMode>();   //返回的Wifi数据
    /**
     * Entries passing the current filter, in ret order. reloadSelectData uses its size to decide
     * whether the next match goes left or right.
     */
    private ArrayList<SearchMode> mapret=new ArrayList<SearchMode>();   //地图数据
    /**
     * reloadLeftData and reloadRightData start a new thread only when this one is null or
     * finished, so a tap made while it is still running sends no message.
     */
    private Thread mThread;
    /**
     * Checked positions of the two single-choice dialogs, so reopening a dialog shows the last
     * pick.
     */
    private int leftSelect=0,rightSelect=0;
	/**
	 * Only "0" and "1" are compared; "0" uses latitude/longitude from location updates, anything
	 * else uses lat/lng from the intent or the city picked in the filter bar.
	 */
	String staus;           //搜索范围类型，如果是前页面传过来的地名则值为1，当前位置为0
	private static String type = "1";
    private String src="";
    private Button addbtn;			//添加热点按钮
    private Button mapbtn;			//地图按钮
    private Button repbtn;			//重新加载
    private TextView moretxt;		//底部加载计数
	private LinearLayout querybar;
	private Map<String, String> WifiTypeMap;
	private Map<String, String> WifiNatureMap;
	private Map<String, String> WifiCityLocation;
	private Map<String, String> WifiWay;
	private LinearLayout normalstate;
    private RelativeLayout selectstate;
    private ImageButton selectok;
    private View queryview;
    /**
     * True while the filter panel is inflated into the title layout. Each tap on selectok flips
     * it.
     */
    private boolean showquery = false;
    private static String istz = "1";             //是否调用消息通知接口  1为调用，0为不调用
    LocationListener listener = null;
    /**
     * Recreated each time the filter panel opens, so a selectItem that is not restored from a
     * label starts again at 0.
     */
    private galleryitem leftAdapter, rightAdapter,wayAdapter,cityAdapter;
    /**
     * "-1" means no filter on that side. selectCityName is the label last tapped in the city
     * gallery and serves as the key into WifiCityLocation.
     */
    private String wifitypeValue = "-1",natureValue = "-1" ,selectCityName = "";
    /**
     * Counts MyTask runs so that the first run, one second after start, does nothing.
     */
    private int locationCount = 0;
    /**
     * Its cancel listener sends message 4, so cancelling it, which includes onPause cancelling it,
     * shows the no-data panel.
     */
    private ProgressDialog bg;
    private int itemposition = 0;
    
    LocationListener mLocationListener = null;
    /**
     * fonttimer and taskcc drive spark(); clo is the colour step (0, 1, 2) and fontcount counts
     * ticks until the flashing stops.
     */
    private Timer fonttimer,timer;		//定义提示字体闪烁的定时器
    private TimerTask taskcc;			//定义提示字体闪烁的定时器
    private int clo=0;                  //提示字体变化时的标示
    private int fontcount = 0 ;			//定义定时器终止时的判断标志

    /**
     * The starting intent must carry a "staus" extra, because getExtras() and staus are used
     * without null checks. With staus "1" it must also carry "lat" and "lng" as number strings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);           // 去掉windows标题栏
        setContentView(R.layout.wifisearch);        // 显示wifisearch布局
        bg = new ProgressDialog(this);    // 进度条 
        
        super.checkVer();
    	MobclickAgent.onError(this);
    	
    	
    	HttpLogiclAccessor.getInstance(this).addUserAction(this, 10, false, "Wifi_Search_qidong");
    	
        textview=(TextView) findViewById(R.id.titl);
        
        // Keys are the labels shown in the type gallery and the type dialog, and values are
        // compared with SearchMode.hotspottype. A label missing here gives null, and under
        // reloadSelectData's tests that matches no entry.
        WifiTypeMap = new HashMap<String, String>();
        WifiTypeMap.put("全部", "-1");
        WifiTypeMap.put("免费WIFI", "0");
        WifiTypeMap.put("CMCC", "1");
        WifiTypeMap.put("CHINANET", "2");
        
        
        // Keys are the nature labels, and values are compared with SearchMode.nature in
        // reloadSelectData. The labels must match setRightGallyData's strings exactly.
        WifiNatureMap = new HashMap<String, String>();

        WifiNatureMap.put("全部", "-1");
        WifiNatureMap.put("咖啡厅", "5");
        WifiNatureMap.put("酒吧", "6");
        WifiNatureMap.put("餐厅", "2");
        WifiNatureMap.put("酒店", "3");
        WifiNatureMap.put("商铺", "1");
        WifiNatureMap.put("商业办公楼", "4");
        WifiNatureMap.put("其他", "99");
        WifiNatureMap.put("个人", "0");

        
        // Each value is "longitude,latitude" and is split on the comma when the panel closes. The
        // keys must equal the labels in setCitySource, because the tapped label is the lookup key.
        // The first entry is never looked up, since index 0 is skipped.
        WifiCityLocation = new HashMap<String, String>();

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
        WifiCityLocation.put("济南", "116.987023,36.67167");
        WifiCityLocation.put("厦门", "118.144705,24.494492");
        WifiCityLocation.put("宁波", "121.559459,29.876741");
        WifiCityLocation.put("福州", "119.303775,26.074129");
        WifiCityLocation.put("青岛", "120.413174,36.11921");
        WifiCityLocation.put("合肥", "117.272925,31.870867");
        WifiCityLocation.put("扬州", "119.411968,32.400457");
        WifiCityLocation.put("武汉", "114.299527,30.593519");
        WifiCityLocation.put("郑州", "113.647919,34.752814");
        WifiCityLocation.put("长沙", "112.949457,28.227228");
        WifiCityLocation.put("南昌", "115.9171,28.671325");
        WifiCityLocation.put("贵阳", "106.682156,26.61027");
        WifiCityLocation.put("西宁", "101.779419,36.628228");
        WifiCityLocation.put("成都", "104.067348,30.671495");
        WifiCityLocation.put("重庆", "106.538684,29.564211");
        WifiCityLocation.put("西安", "108.945049,34.262049");
        WifiCityLocation.put("昆明", "102.711726,25.050201");
        WifiCityLocation.put("兰州", "103.835378,36.061425");
        WifiCityLocation.put("乌鲁木齐", "87.598908,43.835386");
        WifiCityLocation.put("广州", "113.264531,23.130684");
        WifiCityLocation.put("深圳", "114.05472,22.555133");
        WifiCityLocation.put("香港", "114.179225,22.323545");
        WifiCityLocation.put("佛山", "113.127989,23.023388");
        WifiCityLocation.put("珠海", "113.543187,22.265745");
        WifiCityLocation.put("东莞", "113.756535,23.023867");
        WifiCityLocation.put("三亚", "109.531395,18.264368");
        WifiCityLocation.put("海口", "110.350349,20.004952");
        WifiCityLocation.put("澳门", "113.575916,22.152175");
        WifiCityLocation.put("南宁", "108.319081,22.81662");
        

        WifiWay = new HashMap<String, String>();
        WifiWay.put("列表","0");
        WifiWay.put("地图", "1");
 
        
        querybar = (LinearLayout)findViewById(R.id.querybar);
        normalstate =(LinearLayout)querybar.findViewById(R.id.normalstate);
        selectstate = (RelativeLayout)querybar.findViewById(R.id.selectstate);
        selectok = (ImageButton)querybar.findViewById(R.id.selectok);
        // The first tap inflates the filter panel with its four galleries. The next tap removes
        // the panel and applies it: list mode re-filters, with an optional city search; map mode
        // opens the map screen with the chosen codes.
        if(selectok!=null) //负责选择 结果
        {
        	selectok.setOnClickListener(new Button.OnClickListener() {
      
		    	public void onClick(View v) {
		    		LinearLayout l = (LinearLayout)findViewById(R.id.wifi_info_title_layout);
		    		if(!showquery){
		    			selectok.setImageResource(R.drawable.trueok);
		    			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    			// The panel is inflated again on every opening, and each set*Data call
		    			// creates a fresh adapter for its gallery.
		    			queryview = inflater.inflate(R.layout.selectbar, null);
		    			Gallery gallery = (Gallery)queryview.findViewById(R.id.gallery);
		    			setLeftGallyData(gallery);
		    			Gallery galleryright = (Gallery)queryview.findViewById(R.id.galleryright);
		    			setRightGallyData(galleryright);
		    			Gallery cityway = (Gallery)queryview.findViewById(R.id.gallerycity);
		    			setCitySource(cityway);
		    			Gallery galleryway = (Gallery)queryview.findViewById(R.id.galleryway);
		    			setGalleryWay(galleryway);
		    			if(wayAdapter.selectItem!=0){
		    				wayAdapter.setSelectItem(wayAdapter.selectItem);
		    			}
		    			gallery.setOnItemClickListener(new OnItemClickListener() {
							
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								 TextView txt= (TextView)view.findViewById(R.id.galltxt);
								 // The label is copied into the query bar because reloadSelectData
								 // and the map branch read the filter from txtleft, not from the
								 // gallery.
								 TextView txtleft = (TextView)querybar.findViewById(R.id.txtleft);
								 txtleft.setText(txt.getText().toString());
								 TextView selectviewleft = (TextView)querybar.findViewById(R.id.selectviewleft);
								 selectviewleft.setText(txt.getText().toString()+"/");
								 // The tapped view is highlighted directly; setSelectItem then
								 // redraws the gallery only if the position changed.
								 txt.setBackgroundDrawable( getResources().getDrawable(R.drawable.truebg));
								 leftAdapter.setSelectItem(position);
							}
						});
		    			gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
							
							public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
									long id) {
								 				
							}
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
		    			
		    			
		    			galleryright.setOnItemClickListener(new OnItemClickListener() {

							
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								TextView txt= (TextView)view.findViewById(R.id.galltxt);
								 // txtright is the source of natureValue when the panel closes.
								 TextView txtright = (TextView)querybar.findViewById(R.id.txtright);
								 txtright.setText(txt.getText().toString());
								 TextView selectviewright = (TextView)querybar.findViewById(R.id.selectviewright);
								 selectviewright.setText(txt.getText().toString());
								 txt.setBackgroundDrawable( getResources().getDrawable(R.drawable.truebg));
								 rightAdapter.setSelectItem(position);
							}
						});
		    			
		    			galleryway.setOnItemClickListener(new OnItemClickListener() {

							
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								
								 TextView txt= (TextView)view.findViewById(R.id.galltxt);
								 txt.setBackgroundDrawable( getResources().getDrawable(R.drawable.truebg));
								 // Position 0 is list mode and 1 is map mode; the close branch
								 // tests selectItem against 0.
								 wayAdapter.setSelectItem(position);
							}
						});
		    			
		    			cityway.setOnItemClickListener(new OnItemClickListener() {

							
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								 TextView txt= (TextView)view.findViewById(R.id.galltxt);
								 // Kept in a field because the close branch looks it up in
								 // WifiCityLocation after the gallery is gone.
								 selectCityName = txt.getText().toString();
								 TextView selectcity = (TextView)querybar.findViewById(R.id.selectcity);
								 selectcity.setText(selectCityName);
								 cityAdapter.setSelectItem(position);
							}
						});
		    			
			    		l.addView(queryview);
			    		showquery=true;
		    		}
		    		else{
		    			showquery=false;
		    			l.removeView(queryview);
		    			selectok.setImageResource(R.drawable.btnok);
		    			// cityAdapter.selectItem is non-zero only if a city was tapped during this
		    			// opening, since each opening builds a new adapter starting at 0.
		    			if(wayAdapter.selectItem==0){
		    				
		    				if(cityAdapter.selectItem != 0){
		    					// split gives [longitude, latitude], matching the value order in
		    					// WifiCityLocation. The city replaces both the located and the passed
		    					// coordinates, so the query of either staus goes there.
		    					String location[] =WifiCityLocation.get(selectCityName).split(",");
		    					if(!"".equals(location)){
		    						lng = longitude = Double.valueOf(location[0]);
		    						lat = latitude = Double.valueOf(location[1]);
		    						// The dialog is dismissed by update() when results arrive, or
		    						// by SearchThread when the result is empty.
		    						bg.setMessage("定位完毕，获取WIFI数据中...");
		    						bg.show();
		    						new Thread(new SearchThread()).start();
		    					}
		    				}
		    				// Message 6 re-filters the results ret holds at this moment. A city
		    				// query started just above arrives later through message 1, which
		    				// filters it the same way.
		    				Message msg =new Message();
		    				msg.what = 6;
		    				myHandler.sendMessage(msg);
		    				}else{
		    					TextView txtleft = (TextView)querybar.findViewById(R.id.txtleft);
		    					TextView txtright = (TextView)querybar.findViewById(R.id.txtright);
		    					// Both codes are taken from the query bar labels, so the map
		    					// screen gets the same filter the list uses.
		    					wifitypeValue = WifiTypeMap.get(txtleft.getText().toString());
		    					natureValue =  WifiNatureMap.get(txtright.getText().toString());
		    					Intent i=new Intent(Wifi_Search.this, Wifi_Search_Map.class); //设置跳转
		    					if(cityAdapter.selectItem != 0){
			    					String location[] =WifiCityLocation.get(selectCityName).split(",");
			    					if(!"".equals(location)){
			    						lng = longitude = Double.valueOf(location[0]);
			    						lat = latitude = Double.valueOf(location[1]);
			    					}
			    				}
		    					// The picked city's coordinates were written into both pairs, so
		    					// the map gets them whichever staus chooses.
		    					if(staus.equals("0"))
		    					{
		    						i.putExtra("lat", String.valueOf(latitude));   // 传递 纬度
		    					    i.putExtra("lng", String.valueOf(longitude));  // 传递 经度
		    					}
		    					else
		    					{
		    						i.putExtra("lat", String.valueOf(lat));     // 传递  纬度
	    					        i.putExtra("lng", String.valueOf(lng));     // 传递  经度
		    					}
		    					// Unlike the title-bar map button, this path also passes the type
		    					// and nature codes.
		    					i.putExtra("wifitype", wifitypeValue);
		    					i.putExtra("naturetype", natureValue);
		    					startActivity(i); // 启动  
		    				}
		    			}
		    		
			       }
			 });
        }
        
        if(selectstate!=null) //负责选择 结果
        {
        	// Registering a listener makes the panel clickable even though the handler does
        	// nothing.
        	selectstate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
        }
        
        
        bg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Message 4 shows the no-data panel and hides the list.
				Message msg = new Message();
				msg.what = 4;
				myHandler.sendMessage(msg);
			}
		});
        
        TextView title = (TextView) findViewById(R.id.title_textview);//给主页上的标题设置内容
        title.setText(this.getTitle());
        
        // Runs before staus is read; it uses only istz and the network state.
        check_tz();										//验证账号是否有新信息通知

        staus =(String)getIntent().getExtras().get("staus"); 

        if(staus.equals("1"))  						//地址反馈过来的查询
        {
             lat=Double.parseDouble((String)getIntent().getExtras().get("lat"));
             lng=Double.parseDouble((String)getIntent().getExtras().get("lng"));
         	 address = (String)getIntent().getExtras().get("address"); 
             nature= (String)getIntent().getExtras().get("nature"); 
             limit= (String)getIntent().getExtras().get("limit"); 
             signal= (String)getIntent().getExtras().get("signal"); 
             // range keeps "0.45" unless the search form supplied one.
             if(getIntent().getStringExtra("range")!=null) range = getIntent().getStringExtra("range");
        }
        else
        {
        	// The location request itself is made by onResume through loadXY, which runs next
        	// because both coordinate pairs are still 0.
        	bg.setMessage("正在定位你的位置...");
        	bg.show();
	        // MyTask reports a failure every 10 seconds for as long as there is no position or no
	        // internet.
	        timeTask(); // 定时检查定位和网络状态
        }
                
        if(getIntent().getExtras().get("src")!=null) {  // 喜欢热点的关注热点标识
            this.src =getIntent().getExtras().get("src").toString(); 
        }

		  // Takes a single fix: it stores the coordinates, saves them on the user record, then
		  // removes itself and stops the manager, so later fixes are not delivered.
		  mLocationListener  = new LocationListener() {
			public void onLocationChanged(Location location) 
			{
				if (location != null) {
                	latitude=location.getLatitude();
                	longitude=location.getLongitude();
                	UserMod user = UserAccessor.getInstance(Wifi_Search.this).getUser();
            		user.lat=String.valueOf(latitude);
            		user.lng=String.valueOf(longitude);
					UserAccessor.getInstance(Wifi_Search.this).updateUser(user);
                	BMapApiApp app = (BMapApiApp)getApplication(); 
                	app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
                	app.mBMapMan.stop( ); 
                	// A fix that arrives after results are present only updates the coordinates
                	// and the user record.
                	if(ret.size()==0) // 如果是第一次自动完成定位则调用自动查询
                	{
               		bg.setMessage("定位完毕，获取WIFI数据中...");
               		bg.show();
               		new Thread(new SearchThread()).start();
                 	}
            }
		}};
        
		reptext=(TextView)findViewById(R.id.reptext);					//数据信息提示
		replinear=(LinearLayout)findViewById(R.id.replinear);			//数据信息提示
		repbtn=(Button)findViewById(R.id.repbtn); 
		repbtn.setOnClickListener(new View.OnClickListener() {  			//添加重新加载按钮事件
			public void onClick(View v) {
			   	repeatGetNoDialog(); 		
			}
		});
        
        
       mapbtn =(Button)this.findViewById(R.id.title_map_button);
       mapbtn.setVisibility(View.VISIBLE);
       mapbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				HttpLogiclAccessor.getInstance(Wifi_Search.this).addUserAction(Wifi_Search.this, 10, true, "mapbtn");
				
				// setSearchMap appends all of ret, and it runs only when mapret is empty, so
				// entries are not duplicated.
				if (mapret.size() == 0 ) {	
					setSearchMap();
				}
				// When the connection is not WiFi, the map opens only after confirmation in
				// lookmap.
				if(!IOUtils.isWIFIConnection(Wifi_Search.this)) {
					lookmap("当前2G网络，地图定位可能无法正常显示，是否继续？");
				}else{
					Intent i=new Intent(Wifi_Search.this, Wifi_Search_Map.class); //设置跳转
					// staus "0" passes the located pair and any other value passes the intent/city
					// pair, the same choice SearchThread makes.
					if(staus.equals("0"))
					{
					
						i.putExtra("lat", String.valueOf(latitude));     // 传递 纬度
						i.putExtra("lng", String.valueOf(longitude));    // 传递 经度
					}
					else
					{
						i.putExtra("lat", String.valueOf(lat));     // 传递 纬度
						i.putExtra("lng", String.valueOf(lng));     // 传递 经度
					}
					startActivity(i); // 启动
				}
			}
       });
       
       
       
       
       addbtn =(Button)this.findViewById(R.id.title_add_button);
       addbtn.setVisibility(View.VISIBLE);
       addbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i=new Intent(Wifi_Search.this, addnewmapwifi.class); //设置跳转
				i.putExtra("type","add");
				startActivity(i); // 启动
			}
       });
        selecttype = (Button)this.findViewById(R.id.selecttype);
        selecttype.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					// The filter applies on each tap in the list, through reloadLeftData and
					// message 2; the OK and Cancel buttons only close the dialog. The
					// R.array.signalview labels must be WifiTypeMap keys to match anything.
					new AlertDialog.Builder(Wifi_Search.this)
					.setTitle(getString(R.string.newhot_single))
					.setSingleChoiceItems(R.array.signalview,leftSelect,
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								leftSelect=whichButton;
								selecttype.setText(getResources().getStringArray(R.array.signalview)[whichButton]);
								reloadLeftData();
							}
						})
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create().show();
				}
        	
        });
        selectnature = (Button)this.findViewById(R.id.selectnature);
        selectnature.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					// Works like the type dialog: each tap goes through reloadRightData and
					// message 3. The R.array.natureview labels must be WifiNatureMap keys.
					new AlertDialog.Builder(Wifi_Search.this)
					.setTitle(getString(R.string.newhot_trade))
					.setSingleChoiceItems(R.array.natureview,rightSelect,
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								rightSelect=whichButton;
								selectnature.setText(getResources().getStringArray(R.array.natureview)[whichButton]);
 							   reloadRightData();
							}
						})
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
						}
					}).create().show();
				}
        	
        });
		updateList=(ListView)findViewById(R.id.wifilist); // 热点列表
		updateList.setOnScrollListener(this);            // 设置列表滚动监听
		// The footer is added before any search starts, so moretxt and pb exist by the time
		// message 1 or a scroll event uses them.
		try {
			Initfooter(); // 创建列表页脚
		    if (staus.equals("1")) {
		    	 new Thread(new SearchThread()).start();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    }
    
    
    /**
     * Offers the same four labels as WifiTypeMap and preselects the one equal to txtleft. An empty
     * or unmatched label leaves index 0, "全部".
     */
    private void setLeftGallyData(Gallery gallery) {

		ArrayList<String> arr = new ArrayList<String>();

		arr.add("全部");
		arr.add("免费WIFI");
		arr.add("CMCC");
		arr.add("CHINANET");
		leftAdapter = new galleryitem(this, arr);
		gallery.setAdapter(leftAdapter);
		
		int select = 0;
        TextView txtleft = (TextView)querybar.findViewById(R.id.txtleft);
        if(txtleft!=null&&txtleft.getText().toString().length()>0){
        	for(int i=0;i< arr.size();i++){
        		if(txtleft.getText().toString().equals(arr.get(i)))
        			select = i;
        	}
        }
        gallery.setSelection(select);
    	
        }
    /**
     * Offers the WifiNatureMap labels in gallery order and preselects the one equal to txtright,
     * defaulting to index 0.
     */
    private void setRightGallyData(Gallery gallery) {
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
        rightAdapter = new galleryitem(this, arr);
		gallery.setAdapter(rightAdapter);
		int select = 0;
        TextView txtright = (TextView)querybar.findViewById(R.id.txtright);
        if(txtright!=null&&txtright.getText().toString().length()>0){
        	for(int i=0;i< arr.size();i++){
        		if(txtright.getText().toString().equals(arr.get(i)))
        			select = i;
        	}
        }  
        gallery.setSelection(select);
    }
    /**
     * Index 0 is list and 1 is map; the panel's close branch reads wayAdapter.selectItem to choose
     * between them.
     */
    private void setGalleryWay(Gallery gallery) {
		ArrayList<String> arr = new ArrayList<String>();
       
        arr.add("列表");
        arr.add("地图");
   
        wayAdapter = new galleryitem(this, arr);
		gallery.setAdapter(wayAdapter);
		int select = 0;
        TextView txtright = (TextView)querybar.findViewById(R.id.txtright);
        if(txtright!=null&&txtright.getText().toString().length()>0){
        	for(int i=0;i< arr.size();i++){
        		if(txtright.getText().toString().equals(arr.get(i)))
        			select = i;
        	}
        }
        gallery.setSelection(select);
    }
    /**
     * Index 0, "当前位置", keeps the current coordinates; every other label must be a key in
     * WifiCityLocation. No position is preselected, so cityAdapter starts at 0.
     */
    private void setCitySource(Gallery gallery) {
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
        cityAdapter = new galleryitem(this, arr);
        gallery.setAdapter(cityAdapter);

    }

    
    
    /**
     * The message is handled on the main thread by myHandler, whose case 2 copies the dialog's
     * label into txtleft before re-filtering.
     */
    private void reloadLeftData() {		//发送wifi类型筛选消息
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread() {
            	public void run() {
    				try {
                    Message m2 = new Message();
                    m2.what = 2;
                    myHandler.sendMessage(m2);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
            	}
            };
            mThread.start();
        }
    }
 
    /**
     * First run after 1 s, then every 10 s. Because the first run is skipped, the first real check
     * happens at 11 s.
     */
    private void timeTask() {		//判断多少秒内是否有信号
        timer = new Timer();
        timer.schedule(new MyTask(), 1000, 10000);
    }
    /**
     * Case 3 in myHandler copies selectnature's label into txtright and re-filters.
     */
    private void reloadRightData() {		//发送wifi特征筛选消息
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread() {
            	public void run() {
    				try {
                    Message m3 = new Message();
                    m3.what = 3;
                    myHandler.sendMessage(m3);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
             }
            };
            mThread.start();
        }
    }
    
    
    
    
    
    
    
    /**
     * Only mapret is filled; it copies ret in order, entry by entry.
     */
    private void setSearchMap()
    {
		for(int i = 0; i<ret.size();i++)
		{
			 map= new HashMap<String, Object>();  
		 	 map.put("id", ret.get(i).id); 
		 	 map.put("key", ret.get(i));
    		 mapret.add(ret.get(i));
		}
		
    }

  
    /**
     * Rebuilds the list and mapret from ret using the type and nature labels in the query bar.
     * "-1" on both sides means no filter and keeps every entry. Rows pair the matching entries in
     * order, counted by mapret.
     */
    private void reloadSelectData() {
    	  
        TextView txtleft = (TextView)querybar.findViewById(R.id.txtleft);
        TextView txtright = (TextView)querybar.findViewById(R.id.txtright);
    	// A label that is not a key gives null here, and that side then matches no entry.
    	wifitypeValue = WifiTypeMap.get(txtleft.getText().toString());
    	natureValue =  WifiNatureMap.get(txtright.getText().toString());
    	
    	
    	
    	
    	
    	try {
    		// Clearing data drops every page shown so far; the filtered view is built in one pass.
    		data.clear();
    		mapret.clear();
    		if("-1".equals(wifitypeValue)&&"-1".equals(natureValue)){
	    		for (int i = 0; i<ret.size();i++)
	    		{   
	                 // Without a filter, every entry is used, so i's parity gives the slot. For 5
	                 // results the rows are (0,1), (2,3), (4).
	                 if (i%2==0)                                // 左侧位置显示
	                 {
	                	 map= new HashMap<String, Object>();  // 初始化数据
		                 map.put("keyleft", ret.get(i));    // 左右位置数据写入
		                 // The last entry at an even index has no partner and is added alone.
		                 if(i==ret.size()-1) data.add(map);         // 双数时直接写入
	                 }
	                 else
	                 {
	                	 map.put("keyright", ret.get(i));   // 右侧位置显示
	          		     data.add(map);
	                 }
	                 mapret.add(ret.get(i));
	             }
			}else{
	    	for (int i = 0; i<ret.size();i++)
    		 {   
    			 if (!"-1".equals(wifitypeValue)&&!"-1".equals(natureValue)) {
	 
	                 if (ret.get(i).nature.equals(natureValue)&&ret.get(i).hotspottype.equals(wifitypeValue)) {
	                 // Skipped entries break i's parity, so the count of matches so far picks the
	                 // slot. With matches at 0, 3 and 4, the rows are (0,3), (4).
	                 if (mapret.size()%2==0)// 左侧位置显示
	                 {
	                	 map= new HashMap<String, Object>();  // 初始化数据
		                 map.put("keyleft", ret.get(i));    // 左右位置数据写入
	                 }
	                 else
	                 {
	                	 map.put("keyright", ret.get(i));   // 右侧位置显示
	          		     data.add(map);
	                 }
	                 mapret.add(ret.get(i));
	                 }
    			}else if(!"-1".equals(wifitypeValue)){
    				if (ret.get(i).hotspottype.equals(wifitypeValue)) {
   	                if (mapret.size()%2==0)// 左侧位置显示
   	                 {
   	                	 map= new HashMap<String, Object>();  // 初始化数据
   		                 map.put("keyleft", ret.get(i));    // 左右位置数据写入
   	                 }
   	                 else
   	                 {
   	                	 map.put("keyright", ret.get(i));   // 右侧位置显示
   	          		     data.add(map);
   	                 }
   	                 mapret.add(ret.get(i));
    				}
    			}else if(!"-1".equals(natureValue)){
    					if (ret.get(i).nature.equals(natureValue)) {
    	                if (mapret.size()%2==0)// 左侧位置显示
    	                 {
    	                	 map= new HashMap<String, Object>();  // 初始化数据
    		                 map.put("keyleft", ret.get(i));    // 左右位置数据写入
    	                 }
    	                 else
    	                 {
    	                	 map.put("keyright", ret.get(i));   // 右侧位置显示
    	          		     data.add(map);
    	                 }
    	                 mapret.add(ret.get(i));
    				}
    			}
    		
    			 
    		 }
	    	if (mapret.size()%2==1) data.add(map);         // 单数时最后一个单独成行
			}
    		count = ret.size();		// 已列出全部结果，滚动不再翻页
    		if (data.size()==0) {
    			pb.setVisibility(View.GONE);
    			moretxt.setText("沒有数据，请重新选择.");
    			hasNewData = 0;			// 无数据时滚动不再改写提示
			}else {
				moretxt.setText("向下滑动获取更多数据");
				hasNewData = 1;
			}
			// The adapter gets the same coordinate pair that the search used.
			if(staus.equals("1"))
				listAdapter=new WifiSearchAdapter  (data, this,lat,lng);
			else
				listAdapter=new WifiSearchAdapter  (data, this,latitude,longitude);
			updateList.setAdapter(listAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
   
    
	/**
	 * Builds two-entry rows from ret for the list adapter, after the rows already shown unless count
	 * is 0. When more than a page remains past count, only count to count+pagesize-1 is added: with
	 * count 0 and 500 results that is entries 0 to 209, giving 105 rows. Otherwise every entry from
	 * count to the end is added.
	 */
	private void update() throws Exception 
	{
            if (ret.size() > 0)                                // 收到的数据有值
            {
            
            	updateList.setVisibility(View.VISIBLE); 
            	replinear.setVisibility(View.GONE); 
        		if (count == 0) data.clear();	// 翻页时接在已显示的行后
        		// Dismissed only when there are results; for an empty result SearchThread has
        		// already dismissed it.
        		bg.dismiss();
                // Strict comparison: with count 0 and exactly 210 results, the else branch adds
                // all 210.
                if (count+pagesize < ret.size() )
            	{
                    // Stops before count+pagesize; the next page is started by
                    // onScrollStateChanged.
                    for (int i = count; i<count+pagesize;i++)
                    {   
                    	 
                         if (i%2==0)                                // 左侧位置显示
                         {
                        	 map= new HashMap<String, Object>();  // 初始化数据
        	                 map.put("keyleft", ret.get(i));    // 左右位置数据写入
        	                 if(i==ret.size()-1) data.add(map);         // 双数时直接写入
                         }
                         else
                         {
                        	 map.put("keyright", ret.get(i));   // 右侧位置显示
                  		     data.add(map);
                         }
                         
                    }
                    
            	}
                else
                {
                	map= new HashMap<String, Object>();
            		for (int i = count; i<ret.size();i++)
            		 {   
                		    
    	                 if (i%2==0)// 左侧位置显示
    	                 {
    	                	 map= new HashMap<String, Object>();  // 初始化数据
    		                 map.put("keyleft", ret.get(i));    // 左右位置数据写入
    		                 // An odd total leaves the final entry in a row of its own.
    		                 if(i==ret.size()-1) data.add(map);         // 双数时直接写入
    	                 }
    	                 else
    	                 {
    	                	 map.put("keyright", ret.get(i));   // 右侧位置显示
    	          		     data.add(map);
    	                 }
            		 }                	
                }
                hasNewData = 1;                 // 更新完成，更新标志设置为1
				if(staus.equals("1"))
					listAdapter=new WifiSearchAdapter  (data, this,lat,lng);
				else
					listAdapter=new WifiSearchAdapter (data, this,latitude,longitude);
				// A new adapter is set on each call, which resets the scroll position;
				// onScrollStateChanged then jumps to the end.
				updateList.setAdapter(listAdapter);
            }
            else		//未收到数据无值
            {
            	// hasNewData is set to 0 here, so scrolling stops trying to load pages while this
            	// panel is shown.
            	reptext.setText("你当前的位置没有WIFI数据!");
            	updateList.setVisibility(View.GONE);
            	replinear.setVisibility(View.VISIBLE);
            	hasNewData = 0; 
            }
	}
    
	private void showList() {
		updateList.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * Records the tapped position; both paths return without further action.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (hasNewData != 0)   				 // 如果没有，不让其下滑
		{  
			itemposition = position;
			if(parent.getCount()==itemposition+1) return ;
		}
		
	}
	

	
	
	/**
	 * hasNewData still has its initial value 1 when onCreate calls this, so the footer starts with
	 * the swipe-for-more hint and pb is hidden.
	 */
	private void Initfooter(){
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.footermore,null);
	    moretxt = (TextView)view.findViewById(R.id.getmore);
	    if (hasNewData == 0) {
			    pb.setVisibility(View.VISIBLE);
			    moretxt.setText("加载中...........");
		}
	    else
	    {
	    	moretxt.setText("向下滑动获取更多数据");
	    }
	    
	    pb = (ProgressBar)view.findViewById(R.id.loadingbar);
	    pb.setVisibility(View.INVISIBLE);
	    pb.setProgress(1);		
		updateList.addFooterView(view); //添加到底部
		
	    
	}
	/**
	 * Flashes reptext every 300 ms through transparent, black and red, then stops on black. On the
	 * first call, the stop comes on the fifth tick, about 1.2 s in, when fontcount has reached 4.
	 */
	public void spark()
    {
        final TextView touchScreen = (TextView) findViewById(R.id.reptext);//找到窗口中的TextView组件
        if(touchScreen!=null)
        {
        	// A running flasher is cancelled first, so repeated calls never run two timers on the
        	// same text.
        	if(fonttimer!=null)
        	{
        		fonttimer.cancel();
        	
        	}
        	if(taskcc!=null)
        	{
        		taskcc.cancel();  		
        	}
	       	fonttimer = new Timer(); //字体闪烁定时器
	    	taskcc = new TimerTask() {
	    		public void run() {
	    			// TimerTask runs on the timer's thread, so the colour change is posted to the
	    			// UI thread.
	    			runOnUiThread(new Runnable() { 
			    		public void run() {
			    			if(clo==0)
			    			{
			        			clo=1;
			      				touchScreen.setTextColor(Color.TRANSPARENT); //设置窗口中文字的颜色	
			    			}
			    			else if(clo==1)
			    			{
			        			clo=2;
			        			touchScreen.setTextColor(Color.BLACK); //设置窗口中文字的颜色	
			    			}
			    			else
			    			{ 
			    				clo=0;
			       			touchScreen.setTextColor(Color.RED);//设置窗口中文字的颜色
			    			}
			    			if( fontcount  >3)
			    			{
			    			 fontcount = 0;
			    		        fonttimer.cancel();
			    		        taskcc.cancel();
			    		        touchScreen.setTextColor(Color.BLACK); //设置窗口中文字的颜色	
			    			}
			    			fontcount++; //fontcount累加
			    		}
			    	});
		    		
		    	}
		    };	
        	fonttimer.schedule(taskcc,1, 300); //每300毫秒变换一次颜色
        }
    }
	 /**
	  * With no position at all, it asks for a location again and the fix starts the search if ret
	  * is empty. Otherwise it searches again at once with the stored coordinates.
	  */
	 private void repeatGetNoDialog() {
		 if(bg.isShowing()){
			 bg.dismiss();
		 }
		 if(latitude<=0&&lat<=0){
			 bg.setMessage("正在定位你的位置...");
			 bg.show();
             loadXY();  
		 }else{
			 bg.setMessage("正在获取数据..");
			 bg.show();
			 new Thread(new SearchThread()).start();
		 }
	 }
	/**
	 * The retry button does the same as repeatGetNoDialog; cancel shows the reload panel.
	 */
	private void repeatGet() {
		 if(bg.isShowing()){
			 bg.dismiss();
		 }
		new AlertDialog.Builder(Wifi_Search.this)
		.setTitle("数据加载失败，请检查网络是否畅通！")
		.setPositiveButton("重试",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				 if(latitude<=0&&lat<=0){
					 bg.setMessage("正在定位你的位置...");
					 bg.show();
                     loadXY();  
				 }else{
					 bg.setMessage("正在获取数据..");
					 bg.show();
					 new Thread(new SearchThread()).start();
				 }
				}
			})
		.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						replinear.setVisibility(View.VISIBLE);
				}
			}).show();
	}
             				
					    
    /**
     * Runs off the main thread and replaces ret and mapret before handing over to myHandler with
     * message 1, which also handles an empty result.
     */
    class SearchThread implements Runnable {    // 定义线程类用于获取数据
        public void run() {
        if (!Thread.currentThread().isInterrupted())
        {		
        	Message message = new Message();
        	message.what=1;
            if(staus.equals("0"))
            {
            	type ="1";
            	String wifi_pagesize;
            	// 500 results are requested over WiFi and 150 otherwise. With 150 or fewer,
            	// update() lists them all at once, since 0+210 is not below the size.
            	if(IOUtils.isWIFIConnection(Wifi_Search.this)) {
            		wifi_pagesize = "500";
            	}else{
            		wifi_pagesize = "150";
            	}
            	ret= WifiSearch.getwifisearch(Wifi_Search.this,String.valueOf(latitude),String.valueOf(longitude),wifi_pagesize);  // 查询周边热点
            	Log.e("mywifi", String.valueOf(latitude));
            	Log.e("mywifi", String.valueOf(longitude));
            	if(ret.size()==0)
            	{
            	type ="2";
        		bg.dismiss();
            	}
           		// mapret gets its own copy, so filtering that clears mapret leaves ret intact.
           		mapret = new ArrayList<SearchMode>(ret); //加载map结果集	
            }
            else
            {
            	String wifi_pagesize;
            	if(IOUtils.isWIFIConnection(Wifi_Search.this)) {
            		wifi_pagesize = "500";
            	}else{
            		wifi_pagesize = "150";
            	}
            	// The intent extras nature, limit and signal are sent as they came, and they are
            	// null if absent.
            	Map<String, String> params = new HashMap<String, String>();
            	params.put("lat", String.valueOf(lat)); 
            	params.put("lng", String.valueOf(lng)); 
            	params.put("pagesize", wifi_pagesize); 
            	params.put("address", "");
            	// Address-based searches always send an empty address, and the range the search
            	// form chose or "0.45". The passed coordinates and the extras vary.
            	params.put("range", range);
            	params.put("nature", nature); 
            	params.put("limit", limit);
            	params.put("signal", signal); 
            	type ="1";
            	ret= WifiSearch.getwifisearch(Wifi_Search.this,params,String.valueOf(lat),String.valueOf(lng));  // 查询周边热点
            	if(ret.size()==0)
            	{
            	type ="2";
        		bg.dismiss();
            	}
            	mapret = new ArrayList<SearchMode>(ret); //加载map结果集	
            }
            try {
                // If the thread is interrupted during the pause, the interrupt flag is restored
                // and message 1 is not sent.
                Thread.sleep(100);
                myHandler.sendMessage(message);

                } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                }
          
        }
        }
 
    };   
    
    
    
    class MyTask extends TimerTask{
    	public void run(){
    			locationCount ++;
    			// The two checks are independent, so a run with no position and no internet sends
    			// message 5 twice.
    			if(locationCount!=1){
				if(latitude<=0&&lat<=0){
					Message m2 = new Message();
                    m2.what = 5;
                    myHandler.sendMessage(m2);			
				}
				if(!IOUtils.hasInternet(Wifi_Search.this)) {
					Message m2 = new Message();
                    m2.what = 5;
                    myHandler.sendMessage(m2);			
				}
				
				}
    	}
    }
    
    /**
     * Created on the main thread, so every case runs there. Codes: 1 results ready, 2 and 3 the type
     * and nature buttons' labels re-filter, 4 cancelled, 5 location or network failure, 6 re-filter.
     */
    Handler myHandler = new Handler() {  	
        public void handleMessage(Message msg) {   	
           switch (msg.what) {   	
           
           case 1:
		        	try { 
		        		count = 0;		// 新结果从第一页起
		        		update();	
		        		// Run after update(), so the filter rebuilds data from the fresh ret and
		        		// replaces the first page.
		        		if(!"-1".equals(wifitypeValue)||!"-1".equals(natureValue)) reloadSelectData();	// 已选的类型和性质也筛选新结果
				    	// The total counts every result in ret, whether or not a filter is active.
				    	textview.setText("共搜索到"+ret.size()+"个热点");
					} catch (Exception e) {
						e.printStackTrace();
					}
                    
                    updateList.invalidate();
                    break;
           case 4: 
        	   // Reached when the progress dialog is cancelled, whether by the user or by onPause.
        	   reptext.setText("你当前的位置没有WIFI数据!");
        	   spark();
        	   bg.dismiss();
        	   replinear.setVisibility(View.VISIBLE);
            	updateList.setVisibility(View.GONE);
                    break;
           case  5:        //数据加载失败
                reptext.setText("数据加载失败,请检查网络是否畅通！");
                spark();
                
                bg.dismiss();
               	replinear.setVisibility(View.VISIBLE);
            	updateList.setVisibility(View.GONE);
                    break;
           case 2:         // 类型按钮选定的标签交给筛选栏
        	   ((TextView)querybar.findViewById(R.id.txtleft)).setText(selecttype.getText());
        	   reloadSelectData();
        	   break;
           case 3:         // 性质按钮选定的标签交给筛选栏
        	   ((TextView)querybar.findViewById(R.id.txtright)).setText(selectnature.getText());
        	   reloadSelectData();
        	   break;
           case 6:
        	   reloadSelectData();
        	   break; 
           default:	
        	   break;
	       }	
           super.handleMessage(msg);   	
       }   	
      };
    
    
    public void onScroll(AbsListView view, int firstVisibleItem,    // 滚动时调用
                        int visibleItemCount,int totalItemCount)   
    {
    	try
    	{
      	  // Before the first results, data is empty while hasNewData keeps its initial 1; reaching
      	  // the bottom then shows the spinner. Paging itself happens in onScrollStateChanged.
      	  if (hasNewData != 0 )   				 // 如果没有，不让其下滑
      	  {
      		  
          if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount))
          {
        	  if(data.size()==0) {
        		  pb.setVisibility(View.VISIBLE);
            	   if(count<ret.size())
            	   {
            		   moretxt.setText("向下滑动获取更多数据");
            	       showList();
                   }	 
        	  }
              
            
          }}
      	}
      	catch(Exception ex)
      	{
      		Log.e("mywifi",ex.getMessage());
      	}
    }
	
    /**
     * When scrolling stops on the last row, it adds the next page via update() if more than a page
     * lies past count. Otherwise it reports that everything is loaded.
     */
    public void onScrollStateChanged(AbsListView view,int scrollState) // 滚动状态改变时调用
    {         
         switch(scrollState)
         {
             case OnScrollListener.SCROLL_STATE_IDLE: // 事件状态正常
                  // After an empty result or an empty filter, a stop only shows the spinner.
                  if (hasNewData ==0 )
                  {    
			    	  pb.setVisibility(View.VISIBLE);
                  }
                  else
                  {
                     
                	  // The last position is the footer, so this fires only when the footer is
                	  // visible.
                	  if (view.getLastVisiblePosition() == (view.getCount() - 1))
                	  {                		  
                            // With 500 results, the first stop sets count to 210 and adds 210 to
                            // 419. The next sets count to 420 and adds the rest. The third finds
                            // 630 not below 500 and reports that everything is loaded.
                            if (count+pagesize < ret.size() )
                            {
                            	pb.setVisibility(View.VISIBLE);
                            	count += pagesize;		// 下一页
                            	try {
		                          	update();
								} catch (Exception e) {		 
									e.printStackTrace();
								}
                                // update() replaced the adapter, so the list is moved back to its
                                // end.
                                updateList.setSelection(view.getCount());   
                                updateList.setSelected(true);         
			                    pb.setVisibility(View.GONE);   
			    			    moretxt.setText("数据更新完成");
                           }
                           else
                           {
                                 updateList.setSelection(view.getCount());   
                                 updateList.setSelected(true);         
				                 pb.setVisibility(View.GONE);      
				    			 moretxt.setText("数据全部加载完成，没有更多数据！");
                           }
                      }
                   }
                   break;
              default:
                   break;
         }
      }
    
    /**
     * Any active network counts, whether or not it is connected.
     */
    public static boolean checkNetWork(Context context) 
	{
		boolean netWorkOK = false;
		ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
		if (networkInfo != null) 
		{
			netWorkOK = true;
		}
		return netWorkOK;
	}
  
	 	/**
	 	 * Shows the new-notice dialog until a button is tapped. Either button sets the static istz
	 	 * to "0", so later instances skip the check too. The server is asked on a worker thread, which
	 	 * posts the dialog to handler on the main thread.
	 	 */
	 	private void check_tz()
    {
         if("1".equals(istz))  	
       {
           if(checkNetWork(this))	
           {    
        	   new Thread() { public void run() {
        	   HttpLogiclAccessor hla= new HttpLogiclAccessor(Wifi_Search.this);
        	   // An empty result skips the request and the dialog.
        	   String ids = hla.isgetnotice(Wifi_Search.this);   
        	   if(!"".equals(ids))
        	   {
                	 String reply =  wifiapi.getspotjcreadfromurl(Wifi_Search.this,ids);	   //更新消息接口   
                	 // A reply of "0" shows no dialog; any other reply shows it.
                	 if(!"0".equals(reply))
                	 {
                	   handler.post(new Runnable() { public void run() {
                	     if(!isFinishing())		// 页面已离开则不再提示
     		             new AlertDialog.Builder(Wifi_Search.this).setTitle("信息提示").setMessage("你有新的审核信息通知!") 
     		             .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
     		                  public void onClick(DialogInterface dialog, int which) { 
     		                	 istz = "0";                       // 设置一次后就不超时操作
     		    			   	  Intent i=new Intent(Wifi_Search.this, wifi_sharehot.class); //设置跳转
   			    			      startActivity(i); // 启动
     		                  } 
     		             }).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
     		            	 public void onClick(DialogInterface dialog, int which) { 
      		                     istz = "0";     // 设置一次后就不超时操作
     		             }}).show();
                	   }});
                	 }
        	   }
        	   }}.start();
           }
       }
    
}
    
    /**
     * Requests a location only while neither coordinate pair is positive, so a search made with
     * passed coordinates does not start location updates.
     */
    @Override
    public void onResume() {
        if(latitude<=0&&lat<=0)
        {
           loadXY();  
        }
        MobclickAgent.onResume(this);  
    	super.onResume();
    }
   
    
    /**
     * Removing the listener before requesting again keeps it from being registered twice. The
     * application must be a BMapApiApp, since its mBMapMan holds the location manager.
     */
    private void loadXY(){
		BMapApiApp app = (BMapApiApp)getApplication(); 
    	app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
    	app.mBMapMan.stop();
    	app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
     	app.mBMapMan.start();
    }
    
    @Override
    protected void onStart() {
    	//判断网络是否连接
    	nethelp.checkNetWork(this, "提示：您现在没有连接网络，无法正常使用此功能！");    	
    	super.onStart();
    }
    
    
    /**
     * Location updates stop while the screen is paused; onResume asks again if there is still no
     * position.
     */
    @Override
    protected void onPause() {
    	BMapApiApp app = (BMapApiApp)getApplication(); 
    	app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
    	app.mBMapMan.stop();
        // Cancelling fires the dialog's cancel listener, so a pause during loading ends in message
        // 4 and the no-data panel.
        if(bg.isShowing()) bg.cancel();
        MobclickAgent.onPause(this);  
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	// timer exists only when staus was not "1", hence the null check.
    	if(timer!=null) timer.cancel();		// 定位和网络检查的定时器随页面结束
    	super.onDestroy();
    }
    
    /**
     * Has only a confirm button, which opens the map with the pair chosen by staus. Dismissing the
     * dialog leaves the user on this screen.
     */
    private void lookmap(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Wifi_Search.this);  
            builder.setIcon(android.R.drawable.ic_dialog_info);  
        builder.setTitle("温馨提示");  
        builder.setMessage(message);  
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
            	Intent i=new Intent(Wifi_Search.this, Wifi_Search_Map.class); //设置跳转
				if(staus.equals("0"))
				{
				
					i.putExtra("lat", String.valueOf(latitude));     // 传递 纬度
					i.putExtra("lng", String.valueOf(longitude));    // 传递 经度
				}
				else
				{
					i.putExtra("lat", String.valueOf(lat));     // 传递 纬度
					i.putExtra("lng", String.valueOf(lng));     // 传递 经度
				}
				startActivity(i); // 启动
            }
        });
        builder.create().show();
    }
    /**
     * Adapter for the filter galleries. Each getView inflates a fresh item view and highlights the
     * one at selectItem, which starts at 0.
     */
    class galleryitem extends BaseAdapter
	{
			private int selectItem;
			private Context context;
			private ArrayList<String> mapdata;
			public int getCount() {
				return mapdata.size();
			}
			public Object getItem(int position) {
				// getItem and getItemId return fixed values; the click listeners read labels from
				// the item views instead.
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}
			public galleryitem(Context context,ArrayList<String> map)
			{
				this.context = context;
				this.mapdata = map;
			}
			
			public void setSelectItem(int selectItem) {
		        // Redraws only when the position changes, so tapping the highlighted item again
		        // causes no refresh.
		        if (this.selectItem != selectItem) {
		            this.selectItem = selectItem;
		            notifyDataSetChanged();
		        }
		    }
			public View getView(int position, View convertView, ViewGroup parent) {
				// Views are never reused, so an unselected item needs no background reset.
				LinearLayout layout = (LinearLayout)View.inflate(context,
						R.layout.galleryitem, null);
			    
				TextView txt = (TextView)layout.findViewById(R.id.galltxt);
			    txt.setText(mapdata.get(position)); 
			    if(selectItem == position){
				  txt.setBackgroundDrawable( getResources().getDrawable(R.drawable.truebg));
				  txt.setTextColor(getResources().getColor(R.color.galleryitem));
				}
			    
			    return layout;
			}
	}
}
