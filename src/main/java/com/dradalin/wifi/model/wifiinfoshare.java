/*
 * Public-field record of one shared network, keyed by mac rather than the bssid that wifiinfo
 * uses.
 */
package com.dradalin.wifi.model;

/**
 * getwififormac.php列出的已分享wifi
 *
 */
public class wifiinfoshare {

	public String id;
	public String mac;
	public String ssid;
	public String pwd;
	public String capa;
	public String type;
	public String place;
	public String desc;
}
