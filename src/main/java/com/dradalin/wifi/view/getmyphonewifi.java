/*
 * Scans nearby Wi-Fi access points on a background thread, keeps those whose signal converts to at
 * least 50 percent, and shows each one as a tappable row. Tapping a row asks for a password,
 * builds a WifiConfiguration from the row's capability string and joins that network. The result
 * comes from the broadcast receiver (supplicant INACTIVE, CONNECTING then CONNECTED, or UNKNOWN)
 * or from a 12-second timeout thread. Each of these sets the code in dialog_m and calls
 * start_link, either directly or through message 3 on the handler. The string flags islook,
 * connecting and link_pwd are shared by the scan thread, the timeout thread, the receiver and the
 * handler. Once link_pwd is set and no failure has cleared it, the next button hands the password,
 * SSID and BSSID to sharemyphonewifi and closes this screen.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.model.newsharewifi;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class getmyphonewifi extends BaseActivity {
	private LinearLayout myfxview;
	private Button btnref, btnnext,title_back_button, wifi_repbtn;
	private WifiManager mainWifi;
	private WifiStateReceiver wifiReceiver;
	private List<ScanResult> wifiList;
	private ProgressDialog dialog;
	private Context context;
	private TextView reptext;
	private ArrayList<newsharewifi> data = new ArrayList<newsharewifi>();
	/**
	 * These flags hold "0" or "1". islook is "1" only while a join attempt is waiting for its
	 * result, and connecting turns "1" once CONNECTING is seen during that attempt. dialog_m
	 * carries the result code that start_link reads: "4" success, "5" authentication failure, "6"
	 * cannot connect. link_pwd holds the password typed for the last attempt, and each failure
	 * path resets it to "".
	 */
	public String link_mac = "", link_ssid = "",link_pwd = "",link_capa = "",link_level = "",islook ="0",dialog_m = "",connecting = "0",islink = "0",islink2 = "0";
	/**
	 * Set to the size of the whole scan result list, which includes networks later dropped for a
	 * weak signal or a repeated BSSID.
	 */
	public int count;// 实有的热点数量
	// 计时器
	private Timer timer;
	customizedialog customizeDialog;// 验证框
	/**
	 * mThread runs one scan at a time. sThread is the timeout for the latest join attempt and is
	 * interrupted when a new attempt starts or when the activity is destroyed.
	 */
	public Thread mThread,sThread; // 扫描线程与连接超时线程
	/**
	 * scan_wifi sets this to "1" and loadlocalwifi sets it back to "0", so each scan's message 1
	 * rebuilds the list once.
	 */
	private String isloadwifi = "0"; // 判断是否加载WIFILIST
	// 加载数据处理消息
	private Handler msgHandler = new Handler() {
		// The handler is created with the activity on the main thread, so messages posted from the
		// scan, timeout and timer threads are handled where views and dialogs may be touched.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 加载搜索到的wifi
				if ("1".equals(isloadwifi)) {
					loadlocalwifi();
				}
				break;
			case 2:
				// 搜索失败
				dialog.dismiss();
				t("数据加载失败,请检查网络是否畅通！", "0");
				break;
			case 3:
				// A timeout that ends after the user has left shows nothing.
				if (!isFinishing()) {
					start_link();
				}
				break;
			case 4:
				// 无网络连接
				t("无法连网,请开启2G或3G网络后重试！", "0");
				break;
			case 5:
				dialog.dismiss();
				t("该热点已被人分享!", "0");
				break;
			default:
				break;
			}
		};
	};

	private int isnet=0;
	private int locationCount=0;//记时器中的计时变量
	private String strs="";
	class MyTask extends TimerTask {	//  记时器中的计时线程
		public void run() {
			// 设置循环或者根据标志位来执行定时任务
			locationCount++;
			// The first tick, 1 s after scheduling, posts nothing. Each later tick, every 10 s,
			// posts message 2 while isnet is 0, which dismisses the progress dialog and reports a
			// load failure.
			if (locationCount!=1&&isnet==0) {
				Message m = new Message();
				m.what = 2;
				msgHandler.sendMessage(m);
			}
		}
	}

	private void timeTask(){
		timer = new Timer();
		timer.schedule(new MyTask(), 1000, 10000);// 延迟1秒开始，间隔10秒执行一次
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getmyphonewifi);
		def_control();   // 初始化组建
		// onResume follows onCreate and calls scan_wifi again; the isAlive check in scan_wifi
		// keeps that to one scan thread while the first is still running.
		scan_wifi();    //    开启扫描WiFi
		// 注册receiver
		wifiReceiver = new WifiStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wifiReceiver, filter);
	}

	// 检查是否可连接网络
	private void pd_wifi() {
		boolean network = this.checkNetWork(this, "");
		// With an active network the list is rescanned; otherwise message 4 shows the no-network
		// alert.
		if (network) {
			scan_wifi();
		} else {
			// 无网络连接
			Message m = new Message();
			m.what = 4;
			msgHandler.sendMessage(m);
		}
	}

	public static boolean checkNetWork(Context context, String address)
	{
		// Returns true whenever getActiveNetworkInfo reports any network, Wi-Fi or mobile, without
		// contacting a host.
		boolean netWorkOK = false;
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectManager.getActiveNetworkInfo() != null)
			netWorkOK = true;
		
		return netWorkOK;
	}
	
	private void def_control() {
		// Must run before scan_wifi in onCreate, because the scan uses the progress dialog and the
		// WifiManager created here.
		context = this;
		myfxview = (LinearLayout) findViewById(R.id.mywifiview);
		mainWifi = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		dialog = new ProgressDialog(this);
		btnref = (Button) findViewById(R.id.mywifi_btn1);
		btnref.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提取手机中的WiFi名称，BSSID等数据
				scan_wifi();
			}
		});
		btnnext = (Button) findViewById(R.id.wifilist3_btn1);
		btnnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// link_pwd is filled when a password is submitted and emptied by each failure, so
				// it stands for the last attempt that has not failed.
				if ("".equals(link_pwd)) {
					t("请选择信号分享!", "0");
				} else {
					// The BSSID and SSID come from the scan's current connection or from a
					// successful join.
					Intent it = new Intent(getmyphonewifi.this,
							sharemyphonewifi.class);
					it.putExtra("wifipwd", link_pwd);
					it.putExtra("wifissid", link_ssid);
					it.putExtra("wifimac", link_mac);
					startActivity(it);
					getmyphonewifi.this.finish();
				}
			}
		});
		
		title_back_button = (Button) findViewById(R.id.title_back_button);
		title_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getmyphonewifi.this.finish();
			}
		});
		
		wifi_repbtn = (Button) findViewById(R.id.wifi_repbtn);
		wifi_repbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd_wifi();
			}
		});
	}

	private void scan_wifi() {
		isloadwifi = "1";
		islook = "0";
		// 进度条
		dialog.setMessage("正在扫描,请稍候");
		dialog.show();
		// A scan that is already running is not restarted, though the progress dialog is shown
		// again.
		if (mThread == null || !mThread.isAlive()) {
			// The thread polls once a second until WifiManager reports Wi-Fi enabled, asking to
			// turn Wi-Fi on in each round.
			mThread = new Thread() {
				public void run() {
					// 等待WiFi打开
					while (!mainWifi.isWifiEnabled()) {
						// 如果WIFI没打开
						OpenWifi();
						try {
							Thread.sleep(1000);// 开Thread延时1s
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// 开始扫描
					mainWifi.startScan();
					// After a fixed one-second wait the results are read, whether or not the new
					// scan has finished.
					try {
						Thread.sleep(1000);// 开Thread延时1s
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					wifiList = null;
					wifiList = mainWifi.getScanResults();

					// 得到当前连接的网络
					WifiInfo in = mainWifi.getConnectionInfo();
					// Without a current connection, link_mac and link_ssid keep their previous
					// values.
					if (in.getBSSID()!=null) {
						link_mac=in.getBSSID();
						// getSSID() wraps a UTF-8 name in double quotes (Android 4.2 on); the share keeps the bare name
						link_ssid=(in.getSSID()+"").replaceAll("^\"(.*)\"$", "$1");
					}
					data.clear();
					// 获取扫描结果
					count = wifiList.size();
					for (int i = 0; i < count; i++) {
						boolean issave=false;
						// getdbmtoper maps dBm to 0-100, and rows below 50 are dropped. This keeps
						// -80 dBm (50) and drops -81 dBm (48).
						int level = getdbmtoper(wifiList.get(i).level);
						if (level<50) {
							
						}else{
							newsharewifi info = new newsharewifi();
							info.ssid = wifiList.get(i).SSID;
							info.bssid = wifiList.get(i).BSSID;
							info.capa = wifiList.get(i).capabilities;
							info.level = level + "";
							//判断是否已连接的热点是否已保存密码
							if (link_mac.equals(wifiList.get(i).BSSID) && link_pwd.length()>0) {
								// Only the row of the network the phone is joined to gets
								// link_pwd, and only once a password has been typed.
								info.pwd=link_pwd;
							}
							// pd_sidata searches the data built so far, so when two results share
							// one BSSID only the first is kept.
							issave=pd_sidata(wifiList.get(i).BSSID);
							if (issave) {
								data.add(info);							
							}
							
						}
					}
					// The list is rebuilt on the UI thread through message 1, not here.
					Message msg = new Message();
					msg.what = 1;
					msgHandler.sendMessage(msg);
				}
			};
			mThread.start();
		}
	}

	//判断该BSSID是否不在列表中
		private boolean pd_sidata(String mac) {
			// Returns true when no entry in data has this BSSID.
			boolean s=true;
			for (newsharewifi info : data) {
				if (info.bssid.equals(mac)) {
					s=false;
					break;
				}
			}
			return s;
		}
	
	private void loadlocalwifi() {
		// Rows are rebuilt from data each time, so the rows of an earlier scan are removed.
		myfxview.removeAllViews();
		for (newsharewifi info : data) {
			final String ssid = info.ssid;
			final int level = Integer.parseInt(info.level);
			final String capa = info.capa;
			final String bssid=info.bssid;
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View v = vi.inflate(R.layout.getmyphonewifi_item, null);
			// 显示热点名称
			TextView tv_ssid = (TextView) v
					.findViewById(R.id.getmyphonewifi_ssid);
			tv_ssid.setText(ssid);
			// 判断该wifi是否加密
			ImageView img_lock = (ImageView) v.findViewById(R.id.getmyphonewifi_lock);
			// The lock stays only when WEP or WPA appears past index 0. For
			// "[WPA2-PSK-CCMP][ESS]", indexOf("WPA") is 1, so the lock shows.
			int woz =capa.indexOf("WEP");
			int wop =capa.indexOf("WPA");
			if (woz > 0||wop > 0) {
			}else{
				img_lock.setVisibility(View.GONE);
			}
			ImageView img_link = (ImageView) v.findViewById(R.id.getmyphonewifi_link);
			// Rows that got link_pwd in scan_wifi are marked with the link icon and blue text.
			if (info.pwd.length()>0) {
				img_link.setVisibility(View.VISIBLE);
				tv_ssid.setTextColor(Color.BLUE);
			}
			// 加载信号强度图标
			ImageView img_xh = (ImageView) v.findViewById(R.id.getmyphonewifi_xh);
			// Icons are chosen by percentage: 95 and up, 75 to 94, and 65 to 74. Rows from 50 to
			// 64 keep the layout's own image.
			if (level>=95) { img_xh.setImageResource(R.drawable.wifi_new8); }
			else if (level>=75) { img_xh.setImageResource(R.drawable.wifi_new9); }
			else if (level>=65) { img_xh.setImageResource(R.drawable.wifi_new10); }
			myfxview.addView(v);
			// The click uses the row's values captured above, not the data entry, which a later
			// scan clears.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					link(ssid, capa, level + "", bssid);
				}
			});
		}
		// This is the only place where isloadwifi is reset and the scan dialog is dismissed after
		// a scan.
		isloadwifi = "0";
		dialog.dismiss();
	}

	/**
	 * With ref "1", pressing OK starts a fresh scan; any other value only closes the alert.
	 */
	private void t(String str, final String ref) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("温馨提示");
		builder.setMessage(str);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if ("1".equals(ref)) {
							scan_wifi();
						}
					}
				});
		builder.create().show();
	}

	private void link(String ssid, String capa, String level,
			String bssid) {
		// A new dialog is made for each tap and stored in customizeDialog, which start_link
		// dismisses when an attempt ends.
		customizeDialog = new customizedialog(getmyphonewifi.this,
				R.style.dialogstyle, ssid, capa, level, bssid);
		customizeDialog.show();
		customizeDialog.button_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String pwd = customizeDialog.ext_pwd.getText() + "";
				// Passwords shorter than 8 characters never start a join. For example, "1234567"
				// only gets the length toast.
				if (pwd.length() < 1) {
					toast("请输入密码!");
				} else if (pwd.length() < 8) {
					toast("密码长度不够!");
				} else {
					// link_pwd is set before the result is known, and the failure paths empty it
					// again.
					link_pwd = pwd;
					// The values come from the dialog's own fields rather than from this method's
					// arguments.
					link_gxnet(customizeDialog.ssid, pwd,
							customizeDialog.encryption, customizeDialog.bssid);
				}
			}
		});
		customizeDialog.button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customizeDialog.dismiss();
			}
		});
	}

	private void link_gxnet(String ssid, String pwd, String capa,
			String bssid) {
		// Resetting both flags first means broadcasts from the previous network are ignored until
		// islook is set to "1" below.
		islook = "0";
		connecting = "0";
		System.out.println(ssid + "|" + bssid + "|" + capa);
		dialog.setMessage("正在连接,请稍候");
		dialog.show();

		// 得到当前连接的网络
		WifiInfo in = mainWifi.getConnectionInfo();
		// Leaves the current network first; its saved configuration stays, and enableNetwork
		// below joins the new configuration alone.
		if (in.getBSSID() !=null) {
			islink = "1";
			mainWifi.disconnect();
		}
		// 开始扫描
		mainWifi.startScan();
		OpenWifi();
		WifiConfiguration config = new WifiConfiguration();

		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// WifiConfiguration takes the SSID as text wrapped in double quotes.
		config.SSID = "\"" + ssid + "\"";
		config.BSSID = bssid;
		
		int woz =capa.indexOf("WEP");
		int wop =capa.indexOf("WPA");
		// The branch is chosen by capability text found past index 0: WEP first, then WPA, and
		// otherwise an open network with no key.
		if (woz > 0) {
			System.out.println("WEP模式");
			// A quoted WEP key is taken as ASCII text rather than hex.
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (wop > 0) {
			System.out.println("WPA模式");
			// A quoted preSharedKey is the passphrase, from which the platform derives the key.
			config.preSharedKey = "\"" + pwd + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			int ccmp1 =capa.indexOf("CCMP");
			int tkip1 =capa.indexOf("TKIP");
			// For "[WPA-PSK-TKIP+CCMP]" both ciphers are allowed here. The block below then sets
			// CCMP again, which leaves the BitSet unchanged, so both stay allowed.
			if (ccmp1 > 0 && tkip1 > 0) {
				System.out.println("TKIP和CCMP规则");
				config.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.CCMP);
				config.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.TKIP);

			}
			int ccmp =capa.indexOf("CCMP");
			int tkip =capa.indexOf("TKIP");
			if (ccmp > 0) {
				System.out.println("CCMP规则");
				config.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.CCMP);
			} else if (tkip > 0) {
				System.out.println("TKIP规则");
				config.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.TKIP);
			} else {
				// When neither CCMP nor TKIP is named, both are allowed.
				System.out.println("else");
				config.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.CCMP);
				config.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.TKIP);
			}
			int wpa22 =capa.indexOf("WPA2");
			int wpa =capa.indexOf("WPA");
			// "[WPA2-PSK-CCMP]" selects RSN, while "[WPA-PSK-TKIP]" has no "WPA2" and selects WPA.
			if (wpa22 > 0) {
				config.allowedProtocols
						.set(WifiConfiguration.Protocol.RSN);// 加密WPA2
			} else if (wpa > 0) {
				config.allowedProtocols
						.set(WifiConfiguration.Protocol.WPA);// 加密WPA
			} else {
				config.allowedProtocols
						.set(WifiConfiguration.Protocol.RSN);// 加密WPA2
				config.allowedProtocols
						.set(WifiConfiguration.Protocol.WPA);// 加密WPA
			}
			config.status = WifiConfiguration.Status.ENABLED;
		} else {// 如果也没加密信息的话则认为是没有密码的
			// With no WEP or WPA in the capabilities, the network is joined as open, with key
			// management NONE.
			config.wepKeys[0] = "";
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}

		// 设置成连接的状态
		int netId = mainWifi.addNetwork(config);
		// addNetwork returns -1 on failure. In that case no timeout thread is started and the
		// attempt is reported at once as one that cannot connect.
		if (netId != -1) {
			config.networkId = netId;
			mainWifi.enableNetwork(netId, true); // 激活指定网络并断开所有其他网络
			islink2 = "0";
			islink = "0";
			// From here on, the receiver and the timeout judge this attempt.
			islook = "1";
			// 超时计时器: each attempt has its own; an earlier attempt's one ends here.
			if (sThread != null) {
				sThread.interrupt();
			}
			// If no success or failure has cleared islook within 12 s, the attempt is reported
			// as an authentication failure through message 3. An interrupt ends the wait silently.
			sThread = new Thread() {
				public void run() {
					try {
						// 连接超时检测
						sleep(12000);// 开Thread延时12s
						if ("1".equals(islook)) {
							System.out.println("连接超时");
							dialog_m = "5";
							link_pwd = "";
							Message m = new Message();
							m.what = 3;
							msgHandler.sendMessage(m);
						}
					} catch (Exception e) {
					}
				}
			};
			sThread.start();
		} else {
			dialog_m = "6";
			link_pwd = "";
			start_link();
		}
	}
	
	private void start_link() {
		// Dispatches on dialog_m. Each final result clears islook first, so later broadcasts and a
		// pending timeout ignore the finished attempt.
		if ("1".equals(dialog_m)) {
			dialog.setMessage("正在连接,请稍候");
			dialog.show();
		} else if ("5".equals(dialog_m)) {
			// 验证身份失败
			islook = "0";
			customizeDialog.dismiss();
			t("身份验证失败","1");
		} else if("6".equals(dialog_m)){
			islook = "0";
			customizeDialog.dismiss();
			t("无法连接","1");
		}else if("4".equals(dialog_m)){
			// Success is the only result that leaves link_pwd set, which the next button needs.
			islook = "0";
			customizeDialog.dismiss();
			t("验证密码成功,请点击下一步分享!","1");
		}
	}

	/**
	 * 打开WIFI
	 * */
	public void OpenWifi() {
		if (!mainWifi.isWifiEnabled()) {
			mainWifi.setWifiEnabled(true);
		}
	}

	/**
	 * wifi广播接收类
	 * */
	class WifiStateReceiver extends BroadcastReceiver {

		Context context;

		public WifiStateReceiver(Context context) {

			this.context = context;

		}

		/**
		 * Runs on the main thread, like the handler, so the calls to start_link here and from
		 * message 3 do not overlap.
		 */
		public void onReceive(Context c, Intent intent) {

			if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
				System.out.println("当前信号 ");
			}else if (intent.getAction().equals(
					WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				// 网络状态
				  
				WifiManager wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);
				WifiInfo wifiinfo = wifi_service.getConnectionInfo();
				System.out.println("Supplicant:" + wifiinfo.getSupplicantState());
				// A supplicant that falls back to INACTIVE during an attempt is taken as a
				// rejected password. start_link then clears islook, so the checks below in the
				// same broadcast do nothing.
				if ("1".equals(islook) && "INACTIVE".equals(wifiinfo.getSupplicantState()+"")) {
					// 验证身份失败
					System.out.println("连接失败");
					dialog_m = "5";
					link_pwd = "";
					start_link();
				}
				
				NetworkInfo networkInfo = intent
				.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				System.out.println("连接状态:"+networkInfo.getState());
				if (networkInfo.getState().equals(NetworkInfo.State.CONNECTING)) {
					if ("1".equals(islook)) {						
						connecting = "1";
					}
				}
				if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
					//连接成功
					if ("1".equals(islook) && "1".equals(connecting)) {
						// CONNECTED counts only after CONNECTING was seen in this attempt, so a
						// CONNECTED event that arrives first is not taken as success. The joined
						// BSSID then replaces the scanned one for the next button.
						link_mac = wifiinfo.getBSSID() ;
						System.out.println("连接成功");
						dialog_m = "4";
						start_link();
					}
					
				}
				// UNKNOWN during an attempt ends it as "cannot connect".
				if(networkInfo.getState().equals(NetworkInfo.State.UNKNOWN)){
					if ("1".equals(islook)) {
						//连接异常
						dialog_m="6";
						link_pwd = "";
						start_link();
					}
				}
			} else if (intent.getAction().equals(
					WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				System.out.println("wifi开关");
			}
		}
	}

	/**
	 * 转换Rssi值为百分比数字(0-100)
	 * 
	 * @param rssi
	 *            需要转换的值
	 * @return int 百分比数字
	 */
	public static int getdbmtoper(int rssi) {
		// The mapping is linear between -60 and -100 dBm: -70 gives 100 - (10*100)/40 = 75, and
		// -100 gives 0. Anything stronger than -60 gives 100.
		int per = 0;
		if (rssi > -60) {

			per = 100;

		} else if (rssi < -100) {

			per = 0;

		} else {

			per = -60 - rssi;
			per = 100 - (per * 100) / 40;

		}
		return per;
	}

	private void toast(String str) {
		Toast.makeText(getmyphonewifi.this, str, Toast.LENGTH_SHORT).show();
	}

	// 退出的重写操作
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back finishes the activity on key down, and the event is still passed to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			getmyphonewifi.this.finish();
		}
		return super.dispatchKeyEvent(event);
	}

	protected void onResume() {
		// Rescans on every return to the screen, which also refreshes which row is the joined
		// network.
		scan_wifi();
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Without this the receiver would stay registered after the activity ends.
		unregisterReceiver(wifiReceiver);
		// A pending connection timeout ends with the screen.
		if (sThread != null) {
			sThread.interrupt();
		}

		super.onDestroy();
	}

}
