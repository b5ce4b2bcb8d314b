/*
 * Lets the user pick a location on a map and save it together with an address. A point is chosen
 * in three ways: the first location fix, the map centre after a move, or a single tap. Each of
 * these sets the static lat, lng and gp, starts a reverse geocode and sends message 1. The geocode
 * callback fills in address, city and province and sends message 1 again, and the handler copies
 * address into the edit box and redraws the marker. Submitting writes the point and the edited
 * address to the SP_selectmap preferences and closes the screen.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.dradalin.wifi.R;

public class selectmap extends MapActivity {

	private EditText selectmap_edit;
	private TextView selectmap_txt;
	private Button selectmap_btn;
	private Context ctx;
	private Button title_back_button;
	/**
	 * The last picked point in microdegrees; the reverse geocode runs on it.
	 */
	public static GeoPoint gp;
	static OverItemT_route test;// 弹窗
	static View mPopView = null;
	MapView mMapView = null;

	LocationListener mLocationListener = null;// onResume时注册此listener，onPause时需要Remove

	MyLocationOverlay mLocationOverlay = null;// 定位图层
	MKMapViewListener mkListener = null;
	public static String address;
	public static String city;
	public static String province;
	/**
	 * lat and lng hold decimal degrees as text. onCreate resets them to null, and the submit check
	 * depends on that.
	 */
	public static String lat;
	public static String lng;
	public static RelativeLayout ti;
	public static TextView tv;
	MKSearch mSearch = null;

	/**
	 * Stays "1" until the first location fix and is then set to "0". It is never reset in
	 * onResume, so only one fix per instance moves the map.
	 */
	private String isgetgps = "1";
	/**
	 * Shared by every OverItemT_select that the handler creates.
	 */
	Drawable marker;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不要标题，要放在setContentView之前
		this.setContentView(R.layout.selectmap);

		ctx = this;
		// 上次选点留下的静态值不沿用：本次定位或选点之前不能提交
		lat = lng = city = province = null;

		selectmap_txt = (TextView) findViewById(R.id.selectmap_txt);

		selectmap_edit = (EditText) findViewById(R.id.selectmap_edit);

		BMapApiApp app = (BMapApiApp) this.getApplication();

		// Creates the shared manager only once, the same way routewifimap does.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			// 如果使用地图SDK，请初始化地图Activity
			app.mBMapMan.init(app.mStrKey,
					new BMapApiApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);

		mMapView = (MapView) findViewById(R.id.bmapView);

		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);

		// 设置在缩放动画过程中也显示overlay,默认为不绘制
		mMapView.setDrawOverlayWhenZooming(true);

		// Zoom 18 is close enough that a tap picks a precise spot.
		mMapView.getController().setZoom(18);

		mLocationOverlay = new MyLocationOverlay(this, mMapView);

		marker = getResources().getDrawable(
				R.drawable.free_wifi); // 得到需要标在地图上的资源
		 // Without bounds the drawable has an empty size; the intrinsic size draws it at its
		 // natural pixel dimensions.
		 marker.setBounds(0, 0, marker.getIntrinsicWidth(),
		 marker.getIntrinsicHeight()); // 为maker定义位置和边界

		 mSearch = new MKSearch();
			mSearch.init(app.mBMapMan, new MKSearchListener() {

				public void onGetPoiResult(MKPoiResult res, int type,
						int error) {
				}

				public void onGetDrivingRouteResult(MKDrivingRouteResult res,
						int error) {

				}

				public void onGetTransitRouteResult(MKTransitRouteResult res,
						int error) {
				}

				@Override
				public void onGetWalkingRouteResult(MKWalkingRouteResult res,
						int error) {
				}

				@Override
				public void onGetAddrResult(MKAddrInfo res, int error) {
					try {
						// Only a result with a POI list updates the fields and, through message 1,
						// the edit box. A null res or addressComponents is caught and logged, and
						// in the second case address is already updated while city and province
						// keep their old values.
						if (res.poiList != null) {
							address = res.strAddr;
							MKGeocoderAddressComponent obj = res.addressComponents;
							 city = obj.city;
							 province = obj.province;
							 msgHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		// 定位自己
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if ("1".equals(isgetgps)) {
					if (location != null) {
						// Converts degrees to the microdegree integers that GeoPoint uses,
						// truncating: 39.915123 becomes 39915123.
						GeoPoint pt = new GeoPoint((int) (location
								.getLatitude() * 1e6), (int) (location
								.getLongitude() * 1e6));

						mMapView.getController().animateTo(pt);
						// Here the text keeps the full precision of the fix, while map moves and
						// taps give values rebuilt from microdegrees.
						lat = location.getLatitude() + "";
						lng = location.getLongitude() + "";
						 gp = pt;
						 // The address arrives later in onGetAddrResult, which sends message 1
						 // again. The message below redraws the marker at once.
						 mSearch.reverseGeocode(gp);
								Message message = new Message(); 
								message.what = 1; 
								msgHandler.sendMessage(message); 
						// Set last, so each later fix is ignored and the user's own choice is not
						// overwritten.
						isgetgps = "0";
					}
				}
			}
		};
		mkListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
				gp = mMapView.getMapCenter();
				// Converts microdegrees back to degrees as text, so 39915000 / 1E6 gives "39.915".
				lat = (gp.getLatitudeE6() / 1E6) + "";
				lng = (gp.getLongitudeE6() / 1E6) + "";
				mSearch.reverseGeocode(gp);
				Message message = new Message(); 
				message.what = 1; 
				msgHandler.sendMessage(message); 
			}

		};

		// Without this registration, onMapMoveFinish is never called.
		mMapView.regMapViewListener(app.mBMapMan, mkListener);

		// 返回
		title_back_button = (Button) findViewById(R.id.title_back_button);
		title_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 提交
		selectmap_btn = (Button) findViewById(R.id.selectmap_btn);
		selectmap_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// lat and lng are null from the reset in onCreate until a fix, a map move or a tap
				// sets them.
				if (lat == null || lng == null || lat.length() < 1 || lng.length() < 1) {
					t("正在定位,请稍候提交!");
				} else
					if (selectmap_edit.getText().length() < 1) {
					t("请填写地址!");
				} else {

					SharedPreferences MyPreferences = ctx
							.getSharedPreferences("SP_selectmap",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = MyPreferences.edit();
					editor.putString("state", "1");
					// city and province come from the last geocode result; if none has arrived
					// since onCreate they are null.
					editor.putString("city", city);
					editor.putString("province", province);
					editor.putString("address", selectmap_edit.getText() + "");
					editor.putString("lat", lat);
					editor.putString("lng", lng);
					// commit writes synchronously, so the values are stored before finish closes
					// the screen.
					editor.commit();
					finish();
				}
			}
		});
		rel_mapview = (RelativeLayout) findViewById(R.id.rel_mapview);

		// The listener returns what the detector returns, and every callback of
		// myOnGestureListener returns false, so the map view still handles panning and zooming
		// itself.
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Registers the listener that onPause removes and restarts the shared manager.
	 */
	protected void onResume() {
		// 注册定位事件
		BMapApiApp app = (BMapApiApp) this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();// 打开指南针
		app.mBMapMan.start();
		super.onResume();
	}

	/**
	 * Created on the main thread, so every sender reaches the views from here. Message 1 comes
	 * once right after a point is picked and again after the geocode fills in address.
	 */
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					selectmap_edit.setText(address);
					mMapView.getOverlays().clear();
					// A new overlay replaces everything on the map each time, so only one marker
					// is shown at a time.
					mMapView.getOverlays().add(new OverItemT_select(marker, ctx));
					mMapView.invalidate();
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	private void toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows a modal notice whose only button just closes it; the submit checks use it.
	 */
	private void t(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("温馨提示");
		builder.setMessage(content);

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Undoes what onResume did, in the same order: location updates, overlay, manager.
	 */
	@Override
	protected void onPause() {
		// 停止定位和指南针
		BMapApiApp app = (BMapApiApp) this.getApplication();
		// 禁用定位，关闭定位图层
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();

		super.onPause();
	}

	/**
	 * Restarts the shared manager.
	 */
	private void startMapLocation() {
		// 启动定位
		BMapApiApp app = (BMapApiApp) this.getApplication();
		app.mBMapMan.start();

	}

	/**
	 * Stops the shared manager, which routewifimap also uses.
	 */
	private void stopMapLocation() {
		// 停止定位
		// 注意：使用地图服务完成之后，建议退出地图服务，否则耗电且占用流量
		BMapApiApp app = (BMapApiApp) this.getApplication();
		app.mBMapMan.stop();
	}

	/**
	 * Assigned from the layout in onCreate.
	 */
	public RelativeLayout rel_mapview;

	/**
	 * MapActivity requires this answer.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/*
	 * 自带手势监听器
	 */
	class myOnGestureListener implements GestureDetector.OnGestureListener {
		/**
		 * Only onSingleTapUp picks a point; the other callbacks just print their name and return
		 * false.
		 */
		@Override
		public boolean onDown(MotionEvent e) {

			System.out.println("onDown");
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			System.out.println("onFling");
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// 长按
			System.out.println("onLongPress");

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// 滚屏 触屏并滑动一段距离
			System.out.println("onScroll");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			System.out.println("onShowPress");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			if (e.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) e.getX();
				int y = (int) e.getY();

				// Turns the tap's screen pixels into a point on the current map view, in
				// microdegrees.
				GeoPoint pt = mMapView.getProjection().fromPixels(x, y);

				// Uses the same degree-text conversion as a map move, so a tap and a drag store
				// values in the same format.
				lat = (pt.getLatitudeE6() / 1E6) + "";
				lng = (pt.getLongitudeE6() / 1E6) + "";
				mMapView.getController().animateTo(pt);// 平移
				gp = pt;
				mSearch.reverseGeocode(gp);
						Message message = new Message(); 
						message.what = 1; 
						msgHandler.sendMessage(message); 
			}

			System.out.println("onSingleTapUp");
			// Returns false even after handling the tap, so the map view still receives the event.
			return false;
		}
	}

	/*
	 * 手势监听器
	 */
	private GestureDetector mGestureDetector = new GestureDetector(
			new myOnGestureListener());
}
