/*
 * Polls once a minute for notices and opens a dialog activity when the server reports something.
 * Each start request spawns a worker thread that calls runing. If the static flag is set and a
 * network is active, runing asks HttpLogiclAccessor for ids, queries wifiapi with them and
 * launches testdialog unless the reply is "0". It then arms an alarm one minute ahead that starts
 * the service again. onDestroy clears the flag, and once it is cleared, later runs in this process
 * neither poll nor set a new alarm.
 */
package com.dradalin.wifi.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.dradalin.wifi.api.wifiapi;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.view.testdialog;

import java.util.Calendar;

public class wifishareservice extends Service {

	private static boolean sThreadRunning = true;
	
	/**
	 * Returns true when ConnectivityManager reports any active network info, false when it returns
	 * null.
	 */
	public static boolean checkNetWork(Context context) {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = true;
		}
		return netSataus;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	public void runing() {
		if(sThreadRunning)
		{
		// Exceptions from the network calls are swallowed here, so the alarm below is still set
		// and polling continues.
		try {
			if(checkNetWork(this))
			{
		  HttpLogiclAccessor hla = new HttpLogiclAccessor(this);
			String ids = hla.isgetnotice(this);
			if(!"".equals(ids))
			{				
			String ret = wifiapi.getspotjcreadfromurl(this, ids);
			if(!"0".equals(ret))
			{
				//发起消息通知
				Intent tancIntent = new Intent(getApplicationContext(),
						testdialog.class);
			   // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service
			   // context.
			   tancIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   startActivity(tancIntent);
			}
			}
			}
			}
		catch (Exception e) {
		}
		Intent updateIntent = new Intent(this, wifishareservice.class);
		PendingIntent pending = PendingIntent.getService(this, 0, updateIntent,
				0);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Lenient Calendar normalizes the overflow: second 50 plus 60 becomes 110, which is 50
		// seconds into the next minute.
		c.set(Calendar.SECOND, c.get(Calendar.SECOND) + 60); // 1 minute.
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pending);
		}		
	}
	
	@Override
	public void onDestroy() {
		sThreadRunning = false;
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each start request gets its own thread, so the network work stays off the main thread.
		Thread thr = new Thread(null, new ServiceWorker(),
                 "BackgroundSercie");
		    thr.start();
	}
	class ServiceWorker implements Runnable {
		public void run() {
			runing();
		}
	}

}
