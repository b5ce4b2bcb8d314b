/*
 * Creates one map manager when the process starts and initialises it with mStrKey and a listener
 * whose body is empty; the manager is exposed through a public field.
 */
package com.dradalin.wifi.view;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用：持有地图管理器，供各地图界面共用
 *
 */
public class BMapApiApp extends Application {
	public BMapManager mBMapMan = null;
	public String mStrKey = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
	}

	public static class MyGeneralListener implements MKGeneralListener {
	}
}
