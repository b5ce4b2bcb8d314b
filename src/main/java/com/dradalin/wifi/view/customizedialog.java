/*
 * Password prompt dialog for one Wi-Fi network. A constructor stores the network's ssid,
 * encryption and level. onCreate inflates dialog_simple, looks up the link and cancel buttons and
 * the password field, and shows the ssid after a verify-password caption.
 */
package com.dradalin.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;

public class customizedialog extends Dialog {
	Button button_link,button_cancel;
	ImageButton imgbutton_cancel;
	TextView txt_name,txt_level,txt_capa;
	EditText ext_pwd;
	CheckBox cbx;
	WifiManager wifi;
	String ssid;
	String encryption;
	String level;
	String bssid;
	String isgx = "0";
	Context context;
	/**
	 * Keeps the WifiManager but leaves bssid null.
	 */
	public customizedialog(Context context, int theme,String ssid,String encryption,String level,WifiManager wifi) {
		super(context, theme);
		// 构造方法
		this.wifi = wifi;
		this.ssid = ssid;
		this.encryption = encryption;
		this.level= level;
		this.context = context;
	}
	
	/**
	 * Keeps the bssid but leaves the WifiManager null.
	 */
	public customizedialog(Context context, int theme,String ssid,String encryption,String level,String bssid) {
		super(context, theme);
		// 构造方法
		this.ssid = ssid;
		this.encryption = encryption;
		this.level= level;
		this.bssid = bssid;
		this.context=context;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_simple);
		// A zero dim amount leaves the screen behind the dialog undimmed.
		getWindow().getAttributes().dimAmount=0f;
		button_link = (Button) findViewById(R.id.dialog_btn_link);
		button_cancel = (Button) findViewById(R.id.dialog_btn_cancel);
	    
		 txt_name = (TextView) findViewById(R.id.dialog_simple_ssid);
		 ext_pwd = (EditText) findViewById(R.id.dialog_txb_mima);
		 txt_name.setText("验证密码"+ssid);
	}
	
	/**
	 * Shows a long toast through the context given to the constructor.
	 */
	private void test2(String str){
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}

	
}
