/*
 * Shows the details of one hotspot passed in through intent extras and offers four actions on it:
 * connect, share its password, edit and delete. Connect and the top button or back key only write
 * keys to the SP_wifilist_link preferences and finish. Edit opens wifi_newhot2. Delete disconnects
 * and removes the current network on a background thread. Share adds a WifiConfiguration built
 * from the typed password and the capability string, then waits for supplicant broadcasts.
 * WifiReceiver and start_link read those broadcasts through the shared string flags islook,
 * connecting and dialog_m, then either post the password through wifiapi or remove the added
 * network.
 */
package com.dradalin.wifi.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.api.wifiapi;
import com.dradalin.wifi.db.wifiop;

import java.util.List;

public class wifiinfo extends Activity {
	Button Btngo;
    TextView TVtop, TVssid, TVrdgs, TVrdms, TVdlwz, TVcapa;
    RelativeLayout btn_link, btn_share, btn_edit, btn_delete;
    private WifiManager mainWifi;
    private WifiReceiver receiverWifi;
    private List<ScanResult> wifiList;
    private String macarr = "";
    private int count = 0;
    String ssid = "";
    String mac = "";
    String desc = "";
    String place = "";
    String rdgs = "";
    String type = "";
    String pwd = "";
    String capa = "";
    String level = "";
    /**
     * "1" while a share attempt is running. start_link acts only then, and it is reset to "0" on
     * success, on a rejected password or when addNetwork fails.
     */
    private String islook = "0";
    // "1" once the new configuration's attempt has begun (ASSOCIATING or ASSOCIATED seen)
    private String connecting = "0";
    private String password = "";
    private String link_ssid = "";
    private String link_mac = "";
    private Context context;
    public String start = "0";
    private ProgressDialog dialog;
    /**
     * Handoff from WifiReceiver to start_link: "4" means COMPLETED was seen, "5" means
     * DISCONNECTED after the attempt began, and "0" means idle.
     */
    private String dialog_m = "0";
    /**
     * Id returned by addNetwork for the shared configuration, kept so start_link can remove it
     * when the password is rejected.
     */
    private int netid = 0;
    ImageView editline, shareline;
    Dialog builder;
    
    /**
     * Only closeDb is called on this object in the code shown, from onDestroy.
     */
    final wifiop b = new wifiop(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wifiinfo);
        context = this;
        
        // Supplicant state changes drive the share flow through WifiReceiver.
        receiverWifi = new WifiReceiver();
        registerReceiver(
    			receiverWifi,
    			new IntentFilter(
    					WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
        
        // A missing extra leaves its field null. mac and capa later have methods called on them,
        // so callers must supply them.
        ssid = (String) getIntent().getExtras().get("ssid");
        mac = (String) getIntent().getExtras().get("mac");
        desc = (String) getIntent().getExtras().get("desc");
        place = (String) getIntent().getExtras().get("place");
        rdgs = (String) getIntent().getExtras().get("rdgs");
        capa = (String) getIntent().getExtras().get("capa");
        level = (String) getIntent().getExtras().get("level");
        type = (String) getIntent().getExtras().get("type");
        pwd = (String) getIntent().getExtras().get("pwd");
        
        TVtop = (TextView) findViewById(R.id.wifiinfo_txt_top);
        TVssid = (TextView) findViewById(R.id.wifiinfo_txt_ssid);
        TVrdgs = (TextView) findViewById(R.id.wifiinfo_txt_rdgs);
        TVdlwz = (TextView) findViewById(R.id.wifiinfo_txt_dlwz);
        TVrdms = (TextView) findViewById(R.id.wifiinfo_txt_rdms);
        TVcapa = (TextView) findViewById(R.id.wifiinfo_txt_capa);
        dialog = new ProgressDialog(this);
        
        editline = (ImageView)findViewById(R.id.wifiinfo_line_edit);
        shareline = (ImageView)findViewById(R.id.wifiinfo_line_share);
        
		Btngo = (Button) findViewById(R.id.wifiinfo_top_btn);
		Btngo.setOnClickListener(new listener_go());
        
        // Only an empty string gets the placeholder text, not a missing extra.
        if ("".equals(desc)){
        	desc = "暂无详细信息";
        }
        if ("".equals(place)){
        	place = "暂无详细信息";
        }
        TVrdgs.setText("热点概述:"+rdgs);
        TVrdms.setText("热点描述:"+desc);
        TVdlwz.setText("地理位置:"+place);
        TVcapa.setText("加密方式:"+capa);
        
        btn_link = (RelativeLayout) findViewById(R.id.wifiinfo_btn_link);
        btn_link.setOnClickListener(new Listener0());
		btn_share = (RelativeLayout) findViewById(R.id.wifiinfo_btn_share);
    	btn_share.setOnClickListener(new Listener1());
    	btn_edit = (RelativeLayout) findViewById(R.id.wifiinfo_btn_edit);
    	btn_edit.setOnClickListener(new Listener2());
    	btn_delete = (RelativeLayout) findViewById(R.id.wifiinfo_btn_delete);
    	btn_delete.setOnClickListener(new Listener3());
        
        
        // Must be set before loaddata, which reads the current connection from it.
        mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        loaddata();
    }
    @Override
    protected void onPause() {
    	unregisterReceiver(receiverWifi);
    	super.onPause();
    }
    @Override
    protected void onResume() {
    	// A non-empty share_miaoshu in SP_wifilist_link replaces the description from the intent.
    	// An empty or absent one leaves that description shown.
    	SharedPreferences MyPreferences = getSharedPreferences("SP_wifilist_link", MODE_PRIVATE);
    	
    	String miaoshu = MyPreferences.getString("share_miaoshu", "");
    	if (!"".equals(miaoshu)){
    		TVrdms.setText("热点描述:"+miaoshu);
    	}
    	registerReceiver(
    			receiverWifi,
    			new IntentFilter(
    					WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
    	super.onResume();
    }
    @Override
    protected void onDestroy() {
    	b.closeDb();
    	super.onDestroy();
    }

    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The state is taken from the current connection info, not from the broadcast intent,
        	// and is compared by its enum name as a string.
        	WifiManager wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);
        	WifiInfo wifiinfo = wifi_service.getConnectionInfo();
        	if (wifiinfo != null) {
        		// getSSID() wraps a UTF-8 name in double quotes (Android 4.2 on); the share keeps the bare name
        		link_ssid = (""+wifiinfo.getSSID()).replaceAll("^\"(.*)\"$", "$1");
        		// ASSOCIATING and ASSOCIATED both mark the new attempt as begun, which arms the
        		// DISCONNECTED check below.
        		if ("ASSOCIATING".equals("" + wifiinfo.getSupplicantState())){
        			connecting = "1";
                }
        		if ("ASSOCIATED".equals("" + wifiinfo.getSupplicantState())){
        			connecting = "1";
                }
    			if ("COMPLETED".equals("" + wifiinfo.getSupplicantState())){
                	// The BSSID of the access point actually reached is what gets shared, not the
                	// mac extra.
                	link_mac = wifiinfo.getBSSID();
                	dialog_m = "4";
                	start_link();
                }
    			// The DISCONNECTED of leaving the old network comes before the attempt begins.
    			if ("DISCONNECTED".equals("" + wifiinfo.getSupplicantState()) && "1".equals(connecting)){
                	dialog_m = "5";
                	start_link();
                }
        	}
        }
    }
    /**
     * Broadcasts outside a share attempt are ignored because islook is "0" then. Trace:
     * commit_gxmima sets islook "1" and connecting "0", the disconnect's DISCONNECTED is skipped,
     * ASSOCIATING sets connecting "1", and then COMPLETED leads to the "4" case below.
     */
    private void start_link(){
    	if ("1".equals(islook)){
    		// A DISCONNECTED state once the attempt has begun is read as a rejected password. The
    		// network added under netid is removed so the guessed configuration does not stay
    		// saved.
    		if ("5".equals(dialog_m)){
    			mainWifi.disconnect();
				mainWifi.removeNetwork(netid);
				dialog.dismiss();
				test2("密码有误!");
				dialog_m = "0";
				islook = "0";
    		}
    		// Posts the connection's unquoted SSID, the BSSID and the typed password, then closes
    		// the screen. The flags are reset before finish().
    		if ("4".equals(dialog_m)){
    			wifiapi.commit_gxmima(context, link_ssid, link_mac, password);
    			dialog.dismiss();
    			test2("共享成功!");
				dialog_m = "0";
				islook = "0";
				finish();
    		}
    	}
    }
    /**
     * Chooses which buttons to show from whether the device is connected to the BSSID in mac. If
     * connected and encrypted, it shows delete, share and edit with a connected title. If
     * connected and open, it shows delete and edit and hides the share divider. Otherwise it shows
     * link and edit. Buttons not touched keep their layout visibility.
     */
    private void loaddata(){
    	WifiInfo info = mainWifi.getConnectionInfo();
    	
    	TVtop.setText("查看连接");
		TVssid.setText(ssid);
		
    	// getBSSID is null when no network is connected, which falls to the link-and-edit case.
    	if (info.getBSSID() != null){
    		
    		if (mac.equals(info.getBSSID())){
    			
                // Only a match after position 0 counts. For example, "[WPA2-PSK-CCMP]" finds "WPA" at 1
                // and enables the encrypted layout, but a capability string starting with "WPA" at
                // 0 would not.
                if (capa.indexOf("WEP")>0 || capa.indexOf("WPA")>0){
                	btn_delete.setVisibility(View.VISIBLE);
            		btn_share.setVisibility(View.VISIBLE);
            		btn_edit.setVisibility(View.VISIBLE);
            		editline.setVisibility(View.VISIBLE);
            		TVtop.setText("当前连接状态");
            		TVssid.setText("已连接到"+ssid);
            	}else{
            		shareline.setVisibility(View.GONE);
            		btn_delete.setVisibility(View.VISIBLE);
            		editline.setVisibility(View.VISIBLE);
            		btn_edit.setVisibility(View.VISIBLE);
            	}
    		}else{
    			btn_link.setVisibility(View.VISIBLE);
        		btn_edit.setVisibility(View.VISIBLE);
    		}
    	}else{
    		btn_link.setVisibility(View.VISIBLE);
    		btn_edit.setVisibility(View.VISIBLE);
    	}
    }
	/**
	 * The confirm button passes the typed text to commit_gxmimats. Cancel only closes the dialog.
	 */
	private void setgxpwd() {
        final EditText input = new EditText(this);
        
        builder = new AlertDialog.Builder(this)
    	.setTitle("共享密码")
    	.setView(
			input
		)
    	.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface arg0,
						int arg1) {
					
					Editable value = input.getText();
					commit_gxmimats(value.toString());
				}
			})
			.setNegativeButton("取消", null)
			.show();
    }
	/**
	 * Empty input or input under 8 characters shows a toast and reopens the prompt. For example,
	 * "abc" (length 3) reopens it, while "abcd1234" is stored in password and submitted. The same
	 * minimum applies to WEP and WPA alike.
	 */
	private void commit_gxmimats(String pwd){
		if (pwd.length()<1){
			test2("请输入密码!");
			setgxpwd();
		}else{
			if (pwd.length()<8){
				test2("密码长度不够!");
				setgxpwd();
			}else{
		    	password = pwd;
		    	commit_gxmima(pwd);
			}
		}
	}
    /**
     * Leaves the current network (its saved configuration stays) before adding the new
     * configuration. The outcome arrives later through WifiReceiver, not from this method.
     */
    private void commit_gxmima(String pwd){
    	dialog.setMessage("正在提交,请稍候");
		dialog.show();
    	// The flags are set before disconnect(), so the broadcast it causes finds islook at "1"
    	// and connecting still at "0".
    	islook = "1";
    	connecting = "0";
    	mainWifi.disconnect();
		
		WifiConfiguration config = new WifiConfiguration();

		// Cleared so that only the bits set below are allowed.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		// WifiConfiguration expects a plain-text SSID in double quotes. The quoted WEP key and
		// preSharedKey below are likewise taken as text rather than hex.
		config.SSID = "\"" + ssid + "\"";
		// WEP: shared-key authentication, all four group ciphers, no key management and key index
		// 0.
		if (capa.indexOf("WEP")>0){
	        config.wepKeys[0] = "\"" + pwd + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);    
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP); 
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
	    }else if (capa.indexOf("WPA")>0){
			config.preSharedKey = "\"" + pwd + "\"";
	    	config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			// With both ciphers named, as in "[WPA2-PSK-CCMP+TKIP]", this block sets both. The
			// CCMP branch below then sets CCMP again, so both stay allowed.
			if (capa.indexOf("CCMP")>0 
					&& 
					capa.indexOf("TKIP")>0){
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			}
			// Only CCMP or only TKIP allows just that cipher. If neither is named, both are
			// allowed.
			if (capa.indexOf("CCMP")>0){
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP); 
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			}else if (capa.indexOf("TKIP")>0){
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			}else{
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

		        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			}
		    

		    // "[WPA2-PSK-CCMP]" selects RSN, while "[WPA-PSK-TKIP]" contains no "WPA2" and selects
		    // WPA.
		    if (capa.indexOf("WPA2")>0){
		    	config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		    }else if (capa.indexOf("WPA")>0){
		    	config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		    }else{
		    	config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			    config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		    }
		    

			config.status = WifiConfiguration.Status.ENABLED; 
		}else{
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);  
			config.wepTxKeyIndex = 0;
		}
		// addNetwork returns -1 on failure. In that case netid keeps its earlier value, nothing
		// is enabled and the share ends at once.
		int netId = mainWifi.addNetwork(config); 
		if (netId != -1) { 
		    config.networkId = netId; 
		    netid = netId;
		    // Passing true disables the other configured networks, so the device tries only this
		    // one.
		    mainWifi.enableNetwork(netId, true); 
		} else {
		    islook = "0";
		    dialog.dismiss();
		    test2("共享失败!");
		}
    }
    /**
     * Connects nothing itself. It stores this hotspot's capa, ssid, level, type and pwd under get*
     * keys, with isopen "1", islook "0", macarr "" and count "0", and then finishes.
     */
    class Listener0 implements View.OnClickListener{
		public void onClick(View v) {
			
			SharedPreferences MyPreferences = getSharedPreferences("SP_wifilist_link", MODE_PRIVATE);
			SharedPreferences.Editor editor = MyPreferences.edit();
		    editor.putString("macarr", macarr);
		    editor.putString("count", count+"");
		    editor.putString("islook", "0");
		    editor.putString("isopen", "1");
		    editor.putString("getcapa", capa);
		    editor.putString("getssid", ssid);
		    editor.putString("getlevel", level);
		    editor.putString("gettype", type);
		    editor.putString("getpwd", pwd);
			editor.commit();
			
			finish();
		}	
	}
	class Listener1 implements View.OnClickListener{
		public void onClick(View v) {
			setgxpwd();
		}	
	}
	/**
	 * Opens wifi_newhot2 for this hotspot with t set to "2" and closes this screen.
	 */
	class Listener2 implements View.OnClickListener{
		public void onClick(View v) {
			Intent i = new Intent(wifiinfo.this, wifi_newhot2.class);
			i.putExtra("ssid", ssid);
	    	i.putExtra("mac", mac);
	    	i.putExtra("capa", capa);
	    	i.putExtra("t", "2");
    		
			startActivity(i);
			finish();
		}	
	}
	class Listener3 implements View.OnClickListener{
		public void onClick(View v) {
			delete();
		}	
	}
	/**
	 * Asks for confirmation first. Only the confirm button calls delete_s.
	 */
	private void delete(){
		new AlertDialog.Builder(wifiinfo.this)
		.setTitle("删除提示")
		.setMessage("是否要断开")
		.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface arg0,
						int arg1) {
					delete_s();
				}
			})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface arg0, int arg1) {
				}
			})
		.show();
	}
	/**
	 * Runs on a new thread so the two one-second sleeps do not block the UI thread. An interrupted
	 * sleep is ignored and the steps continue.
	 */
	private void delete_s(){
		dialog.setMessage("正在删除,请稍候");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				// The network id is taken before disconnect(), so the network removed is the one
				// connected when deletion began.
				WifiInfo in = mainWifi.getConnectionInfo();
		    	mainWifi.disconnect();
		    	try { sleep(1000); } catch (Exception e) { }
				mainWifi.removeNetwork(in.getNetworkId());
				try { sleep(1000); } catch (Exception e) { }
				
				SharedPreferences MyPreferences = getSharedPreferences("SP_wifilist_link", MODE_PRIVATE);
				SharedPreferences.Editor editor = MyPreferences.edit();
			    // The back key, the top button and delete write isopen = "0" before finishing.
			    editor.putString("isopen", "0");
			    editor.commit();
				dialog.dismiss();
				finish();
			}
		}.start();
    }
	/**
	 * Same effect as the back key: isopen is set to "0" and the screen finishes.
	 */
	class listener_go implements View.OnClickListener{
		public void onClick(View v) {
			SharedPreferences MyPreferences = getSharedPreferences("SP_wifilist_link", MODE_PRIVATE);
			SharedPreferences.Editor editor = MyPreferences.edit();
		    editor.putString("isopen", "0");
			editor.commit();
			finish();
		}	
	}
	private void test2(String msg){
		Toast mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
	}
	/**
	 * Back is consumed (returns true) after writing isopen "0" and finishing. Every other key gets
	 * the default handling.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event){ 
		boolean b = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			SharedPreferences MyPreferences = getSharedPreferences("SP_wifilist_link", MODE_PRIVATE);
			SharedPreferences.Editor editor = MyPreferences.edit();
		    editor.putString("isopen", "0");
			editor.commit();
			b = true;
			finish();
		}else{ 
			b = super.onKeyDown(keyCode, event);
		}
		return b; 
	}
}
