/*
 * Settings screen with buttons that open the help pages, the software list, the advice screen and
 * the update check, plus a quit button. Each button first logs a user action through addUserAction
 * with code 10 and a label naming the button, then acts. Quitting asks for confirmation, can
 * switch off the device Wi-Fi, and ends the process. The screen can also load a remote package
 * list on mThread and hand it to msgHandler, and packClick opens or offers a listed package. Pause
 * and resume are forwarded to MobclickAgent, and onDestroy stops wifishareservice.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradalin.wifi.R;
import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.model.UserMod;
import com.dradalin.wifi.service.wifishareservice;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.mobclick.android.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 设置界面
 * 
 */
public class wifi_setting extends BaseActivity { 

	private UserMod user;
	private Thread mThread;
	private JSONArray temparr;
	private WifiManager mainWifi;
	private Button btn_recsoft;
	private Button helpintent;
	private Button advicebtn;
	private Button btn_quit;
	private Button checkUpdate;
	private Context ctx;
	
	/**
	 * ==========================
	 * 更新UI线程
	 * ========================
	 */
	private Handler msgHandler = new Handler() {
		// Only code 2 is handled; temparr is replaced by an empty array after the rows are built,
		// so the next load starts from nothing.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					// 显示移动终端软件列表
					newTableRow();
					temparr = new JSONArray();
					break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wifi_setting);
		MobclickAgent.onError(this);
		
		ctx = this;
		
		user = UserAccessor.getInstance(this).getUser();
		
		// 标题
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(this.getTitle());
		
        // Kept as a field because the quit dialog uses it to switch off Wi-Fi.
        mainWifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE); 

		
		TextView wifiset_info = (TextView) findViewById(R.id.uititle);
		wifiset_info.setText(getString(R.string.wifiset_info));

		Button aboutus = (Button) findViewById(R.id.aboutus);
		aboutus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The third argument is false for the help, software and advice buttons, and true
				// for quit and the update check.
				HttpLogiclAccessor.getInstance(wifi_setting.this).addUserAction(wifi_setting.this, 10, false, "wifi_setting_aboutus");
				Intent i = new Intent(wifi_setting.this,newhelp.class);
				// Both help buttons open the same newhelp screen; only the url and the "t" extra
				// differ.
				i.putExtra("url", HttpLogiclAccessor.HOST_URL + "commodity/help.php?t=8#8");
				i.putExtra("t", "4");
				startActivity(i);
			}
		});
		helpintent = (Button) findViewById(R.id.helpintent);
		helpintent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(wifi_setting.this).addUserAction(wifi_setting.this, 10, false, "wifi_setting_help");
				Intent i = new Intent(wifi_setting.this,newhelp.class);
				i.putExtra("url", HttpLogiclAccessor.HOST_URL + "commodity/help.php");
				i.putExtra("t", "3");
				startActivity(i);
			}
			
		});

		// 移动终端软件查询
		btn_recsoft = (Button) findViewById(R.id.btn_recsoft);
		btn_recsoft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(wifi_setting.this).addUserAction(wifi_setting.this, 10, false, "wifi_setting_RecSoft");
				Intent i = new Intent(wifi_setting.this, wifi_RecSoft.class);
				startActivity(i);
			}
		});
		
		advicebtn = (Button) findViewById(R.id.advicebtn);
		advicebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(wifi_setting.this).addUserAction(wifi_setting.this, 10, false, "wifi_setting_advice");
				Intent i = new Intent(wifi_setting.this, wifi_advice.class);
				startActivity(i);
			}
		});
		// 退出
		btn_quit = (Button) findViewById(R.id.btn_quit);
		btn_quit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The action is logged as soon as the dialog opens, before the user confirms or
				// cancels.
				HttpLogiclAccessor.getInstance(wifi_setting.this).addUserAction(wifi_setting.this, 10, true, "wifi_setting_exit");
				// 是否同时关闭 WIFI
				final CheckBox cbx = new CheckBox(wifi_setting.this);
				cbx.setText("同时关闭系统Wifi");
				new AlertDialog.Builder(wifi_setting.this).setTitle("确定退出?").setView(cbx)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// setWifiEnabled turns off Wi-Fi for the whole device, not only
								// for this app.
								if (cbx.isChecked()) {
									// 是否同时关闭 WIFI
									mainWifi.setWifiEnabled(false);
								}
								finish();
								// System.exit ends the whole app process, not just this screen;
								// cancelling does nothing.
								System.exit(0);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		
		// 检查更新
		checkUpdate = (Button) findViewById(R.id.more_nowUpdate);
		checkUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(wifi_setting.this).addUserAction(wifi_setting.this, 10, true, "checknewver");
				checkVerNow();
			}
		});

	}

	/* ==========================
	 * 从远程取得数据
	 * ========================*/
	private void getHttpPackData() {
		// isAlive keeps a second package-list load from starting while one is running.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread() {
				public void run() {
					try {
						String returnStr = HttpLogiclAccessor.getInstance(ctx).getRemotePacklist(ctx, "1000");
						JSONObject json = new JSONObject(returnStr);
						// Only a "return" of "1" stores the "content" array and posts code 2; any
						// other reply, or an exception, posts nothing.
						if (json.getString("return").equals("1")) {
							temparr = json.getJSONArray("content");
							Message msg = new Message();                
							msg.what = 2;                    
							msgHandler.sendMessage(msg);   
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			mThread.start();
		}

	}

	private View getRow() {
		return ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tr_tv_item, null);
	}

	private void newTableRow() {
	}

	// 立即检查
	private void checkVerNow() {
		// isMsgToUser is inherited and is set to true just before the base class check runs.
		isMsgToUser = true;
		super.checkVer();
	}

	// 处理发送线程请求
	private void rerefshValue() {
		Message sendMsg = new Message();
		sendMsg.what = 1;
		msgHandler.sendMessage(sendMsg);
	}

	/**
	 * Holds one package entry from the remote list. The constructor reads packname, apkurl,
	 * iconname and id in that order, and a missing key stops the reads there. For example, with no
	 * "apkurl" key, packname is set and the other three stay null.
	 */
	class packClick implements View.OnClickListener {

		JSONObject obj;
		String apkurl;
		String packname;
		String id;
		String iconname;

		public packClick(JSONObject obj) {
			this.obj = obj;
			try {
				this.packname = obj.getString("packname");
				this.apkurl = obj.getString("apkurl");
				this.iconname = obj.getString("iconname");
				this.id = obj.getString("id");
			} catch (Exception e) {
			}

		}

		@Override
		public void onClick(View v) {
			// 本地是否存在
			if (hasApkr(this.packname)) {
				new AlertDialog.Builder(wifi_setting.this)
						.setTitle("WIFI城市")
						.setMessage("此程序已存在，是否马上打开?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent();
								ComponentName component = new ComponentName(packClick.this.packname, packClick.this.packname
										+ ".HongduanziActivity");
								intent.setComponent(component);
								wifi_setting.this.startActivity(intent);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();

			}
			else {
				new AlertDialog.Builder(wifi_setting.this)
						.setTitle("WIFI城市")
						.setMessage("此程序不存在，马上下载么?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}

		}

		/**
		 * Matches by substring, so any installed package whose name contains the given text
		 * counts; "x.y" also matches "x.y.z". A null name makes contains throw.
		 */
		private boolean hasApkr(String name) {
			List<PackageInfo> lsPackageInfo = getPackageManager().getInstalledPackages(0);
			for (PackageInfo pi : lsPackageInfo) {
				if (pi.packageName.contains(name)) {
					return true;
				}
			}
			return false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy(){
		// The shared service is stopped before the base class teardown.
		stopService(new Intent(this, wifishareservice.class));
		super.onDestroy();
	}

}
