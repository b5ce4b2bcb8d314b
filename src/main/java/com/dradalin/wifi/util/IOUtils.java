/*
 * Asks the connectivity service for the active network; both checks report false when there is no
 * active network.
 */
package com.dradalin.wifi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IOUtils {

	/** 是否有可用的网络连接 */
	public static boolean hasInternet(Context ctx) {
		NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 当前连接是否为wifi */
	public static boolean isWIFIConnection(Context ctx) {
		NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Requires a connected active network of type TYPE_WIFI, so mobile data gives false even
		// when the device is online.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
