/*
 * Returns IOUtils.hasInternet and shows the given message as a long toast when that is false.
 */
package com.dradalin.wifi.util;

import android.content.Context;
import android.widget.Toast;

public class nethelp {

	/** 没有可用网络时提示用户 */
	public static boolean checkNetWork(Context ctx, String message) {
		boolean ok = IOUtils.hasInternet(ctx);
		if (!ok) {
			Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
		}
		return ok;
	}
}
