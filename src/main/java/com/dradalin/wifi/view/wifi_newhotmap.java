/*
 * Shows one place on a map centred on coordinates from the launching intent, with a marker overlay
 * and a popup bubble that starts hidden. The fields are static, so coordinates, name and address
 * from one launch stay in place for the next unless the intent replaces them. It shares the
 * application's map manager with other screens: it creates the manager if needed, starts it on
 * resume and stops it on pause.
 */
package com.dradalin.wifi.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.dradalin.wifi.R;
import com.dradalin.wifi.util.StringUtils;

/**
 * 地图显示wifi
 */
public class wifi_newhotmap extends MapActivity {

    static TextView tv;
    static double mLat1 = 39.90923;
    static double mLon1 = 116.397428;
    static String name = "";
    static String address = "";
    static View mPopView = null;

    // MapView
    static MapView mMapView = null; // 地图View

    private Button close;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wifi_newhotmap);

        // Extras must be present. A missing or empty "lat" or "lng" keeps the earlier value;
        // when present they must be numeric.
        if (!StringUtils.stringNullOrEmpty(getIntent().getStringExtra("lat")))
            mLat1 = Double.parseDouble(getIntent().getStringExtra("lat"));
        if (!StringUtils.stringNullOrEmpty(getIntent().getStringExtra("lng")))
            mLon1 = Double.parseDouble(getIntent().getStringExtra("lng"));
        // Concatenating with "" turns a missing name or address into the text "null" rather than a
        // null field.
        name = "" + getIntent().getExtras().get("name");
        address = "" + getIntent().getExtras().get("address");

        // 初始化API
        BMapApiApp app = (BMapApiApp) this.getApplication();
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
        }
        app.mBMapMan.start();
        // Binds this activity to the shared, started manager before the map view is looked up.
        super.initMapActivity(app.mBMapMan);

        /* 显示地图 */
        // 1.加载控件，获取实例
        mMapView = (MapView) findViewById(R.id.bmapView);

        // 2.触发事件响应的设置
        mMapView.setBuiltInZoomControls(true);
        // 在地图变换期间，仍然在调用onDraw
        mMapView.setDrawOverlayWhenZooming(true);

        // 3.设置初始化坐标
        GeoPoint point = new GeoPoint((int) (mLat1 * 1E6), (int) (mLon1 * 1E6));
        // The point was built from degrees scaled to integer microdegrees, for example 39.90923
        // becomes 39909230.
        mMapView.getController().setCenter(point);
        // 地图显示层级设置
        mMapView.getController().setZoom(21);

        // 4.准备Overlay图层数据源
        Drawable marker = getResources().getDrawable(R.drawable.free_wifi);
        // A Drawable needs bounds before it can be drawn; this sets them to the image's own size.
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        // 5.前面获取的Overlay资源和关联的Activity都放到创建的OverItemTT实例中
        OverItemTT overitem = new OverItemTT(marker, wifi_newhotmap.this);
        // 6.将Overlay绑定到MapView
        mMapView.getOverlays().add(overitem);

        // 7.管理Overlay各点的pop显示
        mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
        tv = (TextView) mPopView.findViewById(R.id.map_bubbleText);
        mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
        // The bubble is attached at TOP_LEFT with no geographic position and starts hidden.
        mPopView.setVisibility(View.GONE);

        // 8.关闭按钮
        close = (Button) this.findViewById(R.id.title_back_button);
        close.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void onPause() {
        BMapApiApp app = (BMapApiApp) this.getApplication();
        app.mBMapMan.stop();
        super.onPause();
    }

    protected void onResume() {
        BMapApiApp app = (BMapApiApp) this.getApplication();
        app.mBMapMan.start();
        super.onResume();
    }

    /**
     * Required by MapActivity; false reports that no route is displayed.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
}
