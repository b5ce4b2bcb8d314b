/*
 * Shows on a map the walking route between two points passed as intent extras. onCreate starts the
 * map manager shared through the application object, centres the map on the start point, registers
 * a search listener and calls loaddata. The thread started by loaddata copies the extras into
 * static fields and then starts the walking search. The listener draws the first route of the
 * first plan, together with the marker overlay that SearchButtonProcess builds just before it
 * searches.
 */
package com.dradalin.wifi.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.dradalin.wifi.R;

public class routewifimap extends MapActivity { 
	
	/**
	 * Rebuilt by SearchButtonProcess before each search and added to the map again in
	 * onGetWalkingRouteResult, after the route.
	 */
	static OverItemT_route test ;//弹窗
	Button mBtnDrive = null;	
	Button mBtnTransit = null;	
	Button mBtnWalk = null;		
	MKSearch mSearch = null;	
	MyLocationOverlay mLocationOverlay =null;	
	static View mPopView=null;
	static MapView mMapView=null;
	private Button title_back_button;
	private Thread mThread;
	
	
	/**
	 * Integer microdegrees, parsed from the extras as a double and then truncated, so an extra of
	 * "39915000.7" becomes 39915000. Only the loaddata thread writes them, and because they are
	 * static they keep the last route's values between instances.
	 */
	public static int lat1;
	public static int lng1;
	public static int lat2;
	public static int lng2;
	
	/**
	 * Filled by concatenating with "", so a missing name1 or name2 extra becomes the four-letter
	 * text "null".
	 */
	public static String name1="";
	public static String name2="";
	
	public static Drawable markers;	
	 @Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不要标题，要放在setContentView之前
		this.setContentView(R.layout.routewifimap);
		 
		 BMapApiApp app = (BMapApiApp)this.getApplication();		        
	        // The manager lives on the application and is created only once; later screens,
	        // selectmap included, reuse it and only call start.
	        if(app.mBMapMan == null){
	        	app.mBMapMan = new BMapManager(getApplication());
		        //如果使用地图SDK，请初始化地图Activity
	        	app.mBMapMan.init(app.mStrKey,new BMapApiApp.MyGeneralListener());
	        }
		 app.mBMapMan.start();
	     // Needs the manager created and started, which is why the null check and start come
	     // first.
	     super.initMapActivity(app.mBMapMan);

	        mMapView = (MapView)findViewById(R.id.bmapView);
	        //设置启用内置的缩放控件
	        mMapView.setBuiltInZoomControls(true);
	        //设置在缩放动画过程中也显示overlay
	        mMapView.setDrawOverlayWhenZooming(true);
	      //用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)；起点取自intent，loaddata之后才写入lat1/lng1
	        GeoPoint point =new GeoPoint((int) Double.parseDouble(getIntent().getExtras().get("lat1") + ""),(int) Double.parseDouble(getIntent().getExtras().get("lng1") + ""));
	      //设置地图中心点
	        mMapView.getController().setCenter(point);
	        // Zoom level 16 is set before any route arrives; the route result only pans the map
	        // and does not change the zoom.
	        mMapView.getController().setZoom(16);
	        
	        mSearch= new MKSearch();
	        
	        		mSearch.init(app.mBMapMan, new MKSearchListener() {
						public void onGetAddrResult(MKAddrInfo res, int error) {
						}
						public void onGetDrivingRouteResult(
								MKDrivingRouteResult res, int error) {
						}
						public void onGetPoiResult(MKPoiResult res, int arg1,
								int arg2) {
						}
						public void onGetTransitRouteResult(
								MKTransitRouteResult res, int error) {
						}
						//在此处理步行导航结果
						public void onGetWalkingRouteResult(MKWalkingRouteResult res,
								int error) {
							// On a failed search, the toast is shown and the overlays already on
							// the map stay as they are.
							if(error != 0 || res == null) {
								Toast.makeText(routewifimap.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
								return;
							}
							RouteOverlay routeOverlay = new RouteOverlay(routewifimap.this, mMapView);
							// Only route 0 of plan 0 is drawn; any other plans or routes in the
							// result are ignored.
							routeOverlay.setData(res.getPlan(0).getRoute(0));
							// Clearing first makes sure that only the newest route and its marker
							// overlay are shown.
							mMapView.getOverlays().clear();
							mMapView.getOverlays().add(routeOverlay);
							mMapView.getOverlays().add(test);
							mMapView.invalidate();
							// Pans to the start point reported in the result rather than to the
							// one taken from the extras.
							mMapView.getController().animateTo(res.getStart().pt);
							
							
						}
	        	
	        });
	        loaddata();
	        		// 退出
			title_back_button = (Button) findViewById(R.id.title_back_button);
			title_back_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	
		 
	 }
	 
	 
	 
	 /**
	  * Starts a worker thread only when there is none or the previous one has finished. If a call
	  * arrives while the thread is alive, it does nothing.
	  */
	 private void loaddata() {
			if (mThread == null) {
				mThread = new Thread() {
					public void run() {
						// Each extra is turned into text with + "" before parsing, so a missing
						// extra becomes "null" and makes parseDouble throw inside the thread.
						lat1= (int) Double.parseDouble((getIntent().getExtras()
								.get("lat1") + ""));
						lng1 = (int) Double.parseDouble((getIntent().getExtras()
								.get("lng1") + ""));
						lat2= (int) Double.parseDouble((getIntent().getExtras()
								.get("lat2") + ""));
						lng2 = (int) Double.parseDouble((getIntent().getExtras()
								.get("lng2") + ""));
						name1=("" + getIntent().getExtras()
								.get("name1"));
						name2=("" + getIntent().getExtras()
								.get("name2"));
						
						// Runs only after all six static fields are set, because
						// SearchButtonProcess reads them to build the plan nodes.
						SearchButtonProcess();
					};
				};
				mThread.start();
			} else {

				if (mThread.isAlive()) {
					// TODO: some tips here to let user know that the
					// progress is still going on
				} else {
					mThread = new Thread() {
						public void run() {
							lat1= (int) Double.parseDouble((getIntent().getExtras()
									.get("lat1") + ""));
							lng1 = (int) Double.parseDouble((getIntent().getExtras()
									.get("lng1") + ""));
							lat2= (int) Double.parseDouble((getIntent().getExtras()
									.get("lat2") + ""));			
							lng2 = (int) Double.parseDouble((getIntent().getExtras()
									.get("lng2") + ""));
							name1=("" + getIntent().getExtras()
									.get("name1"));
							name2=("" + getIntent().getExtras()
									.get("name2"));
							SearchButtonProcess();
						};
					};
					mThread.start();
				}
			}
		
		}
	/**
	 * 发起步行路线搜索
	 */
	void SearchButtonProcess() {			
		
				 			
		// setBounds on the next line gives the marker its natural pixel size, which it needs
		// before the overlay can draw it.
		Drawable marker =  getResources().getDrawable(R.drawable.wifinono);
		marker.setBounds(0,0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		test = new OverItemT_route(marker, routewifimap.this);
		
			MKPlanNode stNode = new MKPlanNode();
			stNode.pt = new GeoPoint( lat1, lng1);
			
			MKPlanNode enNode = new MKPlanNode();
			enNode.pt = new GeoPoint( lat2, lng2);
			
				// The result comes back asynchronously in onGetWalkingRouteResult, which was
				// registered in onCreate.
				mSearch.walkingSearch(name1,stNode, name2,enNode);

	}

	/**
	 * Restarts the shared manager from the application object.
	 */
	private void  startMapLocation() 
	{
    	//启动定位
    	BMapApiApp app = (BMapApiApp)this.getApplication();
    	app.mBMapMan.start();
		
	}
	/**
	 * Stops the manager that every map screen shares, so another screen that uses it has to call
	 * start again.
	 */
	private void stopMapLocation() 
	{
        //停止定位
		//注意：使用地图服务完成之后，建议退出地图服务，否则耗电且占用流量
		BMapApiApp app = (BMapApiApp)this.getApplication();
		app.mBMapMan.stop();
	}
	
	@Override 
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; the route is drawn as an ordinary overlay.
		return false;
	}
}
