/*
 * Shows the Wi-Fi hotspots the current device has shared and offers buttons to add, view or
 * recommend hotspots. On creation and on every resume or restart, def_control binds the views and
 * listeners, and loaddata fetches the list on a worker thread. The worker then posts message 1 to
 * msgHandler, which rebuilds the rows on the UI thread through loadmyview. A deletion runs in the
 * same way: a confirm dialog, then a background submit that posts message 2 or 3, then a reload.
 * The ret list is the state passed between these threads.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.dradalin.wifi.R;
import com.dradalin.wifi.logic.WifiSearch;
import com.dradalin.wifi.model.SearchMode;
import com.dradalin.wifi.util.HttpLogiclAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class wifilist3 extends BaseActivity {

	/**
	 * Written whole by the loaddata worker and read by loadmyview only after message 1 arrives, so
	 * the UI thread never walks it while it is being fetched.
	 */
	private ArrayList<SearchMode> ret = new ArrayList<SearchMode>();

	private Context ctx;

	private Button btn1, btn2, btn3;
	private ProgressDialog dialog;// 等待层
	private LinearLayout myfxview;
	private LinearLayout linyes;
	private RelativeLayout linno;

	private Thread mThread; // 运行线程

	/**
	 * Message 1 rebuilds the list, 2 and 3 close the progress dialog and toast the delete outcome;
	 * any other code is ignored.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadmyview();
				break;
			case 2:
				dialog.dismiss();
				toast("提交成功!");
				break;
			case 3:
				dialog.dismiss();
				toast("提交失败!");
				break;

			}
		}
	};

	/**
	 * Kept as a field so the content view's click listener can cancel the dialog that alert
	 * creates after the listener is attached.
	 */
	private  AlertDialog alertd = null;
	

	/**
	 * Builds a centered, full-width dialog showing the wifi GIF at a fixed 320x300 size.
	 */
	public void alert2() {
		AlertDialog zidongbofangDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window is sized and given content, the same order alert
		// uses.
		zidongbofangDialog.show();
		zidongbofangDialog.getWindow().setGravity(Gravity.CENTER);
		zidongbofangDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		View view = getLayoutInflater().inflate(R.layout.dialog_x, null);
		GifView gf1 = (GifView) view.findViewById(R.id.gif2);
		gf1.setGifImage(R.drawable.wifi);
		gf1.setShowDimension(320, 300);
		gf1.setGifImageType(GifImageType.COVER);

		zidongbofangDialog.getWindow().setContentView(view);
	}
	
	/**
	 * Covers the whole screen with a faint, tap-to-close dialog that plays the wifi GIF.
	 */
	public void alert() {

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
		
		System.out.println("width:"+width+" height:"+height);

		View view = getLayoutInflater().inflate(R.layout.dialog_x, null);

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (alertd != null) {
					alertd.cancel();
				}
			}
		});

		// Alpha 40 of 255 keeps the background mostly see-through.
		view.getBackground().setAlpha(40);
		GifView gf1 = (GifView) view.findViewById(R.id.gif2);
		gf1.setGifImage(R.drawable.wifi);
		
		// Only screens wider than 480 px get a scaled GIF. For example, a 320x300 bitmap on a 720
		// px screen gives a height of 300*720/320 = 675, so it shows at 720x675.
		if(width>480){
			// scale the gif to the screen width, keeping its aspect ratio
			Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),  
					R.drawable.wifi);  
			int w = bitmapOrg.getWidth();  
			int h = bitmapOrg.getHeight();  
			int gifheight = (h*width)/w;
			gf1.setShowDimension(width,gifheight);
		}
		
		gf1.setGifImageType(GifImageType.COVER);

		alertd = new AlertDialog.Builder(this).create();

		Window w = alertd.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = 0;
		// Places the window at the origin before show.
		alertd.onWindowAttributesChanged(lp);
		alertd.show();
		// Stretches the dialog to the full display size read above.
		alertd.getWindow().setLayout(width, height);
		alertd.getWindow().setContentView(view);
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifilist3);
		def_control();
		loaddata();
		// The intro dialog opens while the list is still loading in the background.
		alert();

	}

	/**
	 * Also called from onResume and onRestart, so the views and listeners are bound again each
	 * time the screen returns to the front.
	 */
	private void def_control() {
		ctx = this;
		dialog = new ProgressDialog(this);
		myfxview = (LinearLayout) findViewById(R.id.myfxview);
		btn1 = (Button) findViewById(R.id.wifilist3_btn1);
		btn2 = (Button) findViewById(R.id.wifilist3_btn2);
		btn3 = (Button) findViewById(R.id.wifilist3_btn3);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(wifilist3.this, getmyphonewifi.class);
				startActivity(intent);
				
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(wifilist3.this, lookphonewifi.class);
				startActivity(intent);
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(wifilist3.this,wifi_RecSoft.class);
				startActivity(i);
			}
		});
		linyes = (LinearLayout) findViewById(R.id.wifilist3_yes);
		linno = (RelativeLayout) findViewById(R.id.wifilist3_no);

	}

	/**
	 * Clears the old rows' data first. If the fetch throws, ret stays empty, and the message is
	 * still sent, so the empty panel is shown.
	 */
	private void loaddata() {
		ret.clear();
		new Thread() {
			public void run() {
				try {
					ret = WifiSearch.getwifimyshare(wifilist3.this, user.imei);
					System.out.println(ret.size()+"---");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				msgHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Runs on the UI thread and inflates one row per SearchMode in ret.
	 */
	private void loadmyview() {
		myfxview.removeAllViews();
		for (int i = 0; i < ret.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.wifilist3_item, null);
			TextView tv_name = (TextView) layout.findViewById(R.id.wifi_name);
			final String name = ret.get(i).name;
			tv_name.setText(name);
			ImageView im = (ImageView) layout.findViewById(R.id.wifi_xh);
			im.setImageResource(R.drawable.wifi_new11);
			TextView tv_ssid = (TextView) layout.findViewById(R.id.wifi_ssid);
			tv_ssid.setText(ret.get(i).nature);
			TextView tv_address = (TextView) layout.findViewById(R.id.wifi_address);
			String address = ret.get(i).address;
			final String address2 = ret.get(i).address;
			// A 15-character address shows as its first 12 characters plus "...". The full text is
			// kept in address2 for the edit screen.
			if (address.length() > 12) {
				address = address.substring(0, 12) + "...";
			}
			tv_address.setText(address);
			final String floor = ret.get(i).hotspottype;

			TextView tv_jl = (TextView) layout.findViewById(R.id.wifi_jl);
			tv_jl.setText("已共享");
			Button btndel = (Button) layout.findViewById(R.id.wifi_delete);
			btndel.setVisibility(View.VISIBLE);
			final String wifimac = ret.get(i).icon;
			// Despite the name, this button opens the edit screen, passing the row's address,
			// name, hotspottype as "floor" and icon as "wifimac".
			btndel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent i = new Intent(wifilist3.this, editmyphonewifi.class);
					i.putExtra("address", address2);
					i.putExtra("name", name);
					i.putExtra("floor", floor);
					i.putExtra("wifimac", wifimac);
					startActivity(i);

				}
			});
			Button share = (Button) layout.findViewById(R.id.wifi_share);
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(wifilist3.this,wifi_RecSoft.class);
					startActivity(i);
				}
			});

			myfxview.addView(layout);
		}

		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Switches between the list panel and the empty panel depending on whether any rows came
		// back.
		if (ret.size() > 0) {
			linyes.setVisibility(View.VISIBLE);
			linno.setVisibility(View.GONE);
		} else {
			linyes.setVisibility(View.GONE);
			linno.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Asks for confirmation and only calls delete when the positive button is pressed.
	 */
	private void del(String mac) {
		final String macc=mac;
		new AlertDialog.Builder(this).setTitle("确定取消共享?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delete(macc);
			}
		}).setNegativeButton("取消", null).show();

		
	}

	/**
	 * Shows the progress dialog, then sends the mac to the server on a worker thread.
	 */
	private void delete(String mac) {
		dialog.setMessage("正在提交,请稍候...");
		dialog.show();
		final String macc=mac;
		new Thread() {
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("mac", macc);
					String returnStr = HttpLogiclAccessor.getInstance(ctx).submit_newwifi_delete(ctx, params);
					// Only the reply "1" counts as success; any other reply posts the failure
					// message.
					if ("1".equals(returnStr)) {
						Message msg = new Message();
						msg.what = 2;
						msgHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						msgHandler.sendMessage(msg);
					}
					// Starts a further worker thread to refresh the list after the outcome message
					// is queued.
					loaddata();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private void toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows a modal info dialog with a single confirm button that only closes it.
	 */
	private void t(String str) {
		Builder builder = new Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("温馨提示");
		builder.setMessage(str);
		builder.setPositiveButton("确认", null);
		builder.create().show();
	}

	/**
	 * Rebinds the views and reloads the list before the superclass resume, so a first launch
	 * fetches twice: once from onCreate and once here.
	 */
	protected void onResume() {
		def_control();
		loaddata();
		super.onResume();
	}

	protected void onRestart() {
		def_control();
		loaddata();
		super.onRestart();
	}

}
