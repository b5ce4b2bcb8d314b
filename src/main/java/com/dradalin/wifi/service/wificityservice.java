/*
 * Runs one background upload each time the service is started, then schedules its own restart.
 * onStart launches a worker thread only when the static flag shows none is running; the flag and
 * lock are static, so all instances share them. run uploads through HttpLogiclAccessor and sets a
 * wake-up alarm ten minutes ahead that starts this service again. It then clears the flag and
 * stops the service.
 */
package com.dradalin.wifi.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dradalin.wifi.util.HttpLogiclAccessor;

import java.util.Calendar;

public class wificityservice extends Service implements Runnable {
	public class MyBinder extends Binder {
		wificityservice getService() {
			return wificityservice.this;
		}
	}

	public static final String ACTION_UPDATE_ALL = "com.dradalin.wifi";

	private static boolean sThreadRunning = false;
	private static Object sLock = new Object();

	private MyBinder mBinder = new MyBinder();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		boolean isUpdateAll = false;
		if (intent != null) {
			String action = intent.getAction();
			isUpdateAll = ACTION_UPDATE_ALL.equals(action);
		}
		// The check and the set happen together under sLock, so two quick start requests cannot
		// both launch a worker.
		synchronized (sLock) {
			if (!sThreadRunning) {
				sThreadRunning = true;
				new Thread(this).start();
			}
		}
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void run() {
		HttpLogiclAccessor hla = new HttpLogiclAccessor(this);
		hla.batchUploadJFMod(this);
		Intent updateIntent = new Intent(this, wificityservice.class);
		PendingIntent pending = PendingIntent.getService(this, 0, updateIntent,
				0);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Calendar is lenient, so a second value above 59 rolls forward: at 12:00:30 the second
		// becomes 630, which normalizes to 12:10:30.
		c.set(Calendar.SECOND, c.get(Calendar.SECOND) + 600); // 10 minutes.
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pending);
		// Cleared before stopSelf so the alarm-triggered start can launch a fresh worker.
		sThreadRunning = false;
		stopSelf();
	}
}
