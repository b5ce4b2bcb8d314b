/*
 * Gives subclass screens the current user, loaded in onCreate before their own setup runs, plus an
 * optional version check. checkVer fetches the latest version on a worker thread, compares it with
 * the installed versionName, and posts the dialog or toast back to the UI thread.
 */
package com.dradalin.wifi.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.model.UserMod;
import com.dradalin.wifi.model.Version;
import com.dradalin.wifi.util.HttpLogiclAccessor;

/**
 * 多数界面的基类：当前用户与版本检查
 *
 */
public class BaseActivity extends Activity {

	protected UserMod user;
	/** 没有新版本时是否告诉用户 */
	protected boolean isMsgToUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = UserAccessor.getInstance(this).getUser();
	}

	/** 在后台取服务器上的最新版本，比本机新时提示 */
	protected void checkVer() {
		new Thread() {
			public void run() {
				try {
					final Version ver = HttpLogiclAccessor.getLastVersion(BaseActivity.this);
					String mine = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					// A null result counts as not newer, so only the up-to-date toast can appear,
					// and only when isMsgToUser is set.
					final boolean newer = ver != null && compare(ver.version, mine) > 0;
					runOnUiThread(new Runnable() {
						public void run() {
							if (newer) {
								new AlertDialog.Builder(BaseActivity.this).setTitle("发现新版本 " + ver.version)
										.setMessage(ver.msg).setPositiveButton("确定", null).show();
							} else if (isMsgToUser) {
								Toast.makeText(BaseActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
					android.util.Log.e("mywifi", e.toString());
				}
			}
		}.start();
	}

	/**
	 * Compares the dot-separated numeric parts from left to right, padding the shorter version
	 * with zeros: "1.2" against "1.10" compares 2 with 10 and returns -1, while "1.0" against "1"
	 * returns 0. A non-numeric part throws, and the catch in checkVer logs it.
	 */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
