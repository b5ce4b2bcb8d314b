/*
 * Disconnects from the current wifi network and removes its saved configuration, then closes the
 * activity. The work runs on a worker thread while a progress dialog is shown, with a one-second
 * pause after each step.
 */
package com.dradalin.wifi.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.dradalin.wifi.R;

public class wifi_dk extends Activity {
	private ProgressDialog dialog;
	private WifiManager mainWifi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifi_dk);
		dialog = new ProgressDialog(wifi_dk.this);

		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		delete_s();

		
	}

	/**
	 * 断开链接
	 */
	private void delete_s() {

		dialog.setMessage("正在断开,请稍候");
		dialog.show();
		final Thread dkThread = new Thread() {
			public void run() {
				// The network id is read before disconnect() so the same network can be removed
				// afterwards.
				WifiInfo in = mainWifi.getConnectionInfo();
				mainWifi.disconnect();// 断开当前链接
				try {
					sleep(1000);
				} catch (Exception e) {
				}
				mainWifi.removeNetwork(in.getNetworkId());
				try {
					sleep(1000);
				} catch (Exception e) {
				}
				dialog.cancel();
				finish();
			}
		};
		dkThread.start();
	}

	// 捕获系统事件返回和返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key press closes the activity at once, even while the disconnect is still
		// running.
		int keyCode = event.getKeyCode();
		// Returning false after finish() reports the event as not handled.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			return false;

		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
