/*
 * Public-field record of one locally saved network, with read-only getters; because the fields are
 * public, callers may also assign them directly. level is an int here, though the wifilist_local
 * and wifilist_share tables declare it varchar(10).
 */
package com.dradalin.wifi.model;

/**
 * 本地保存的wifi信息，place为其所在地点
 *
 */
public class wifiinfo {

	public String id;
	public String ssid;
	public String bssid;
	public String type;
	public String capa;
	public String pwd;
	public String place;
	public String desc;
	public int level;

	public String getId() { return id; }
	public String getSsid() { return ssid; }
	public String getBssid() { return bssid; }
	public String getType() { return type; }
	public String getCapa() { return capa; }
	public String getPwd() { return pwd; }
	public String getPlace() { return place; }
	public String getDesc() { return desc; }
	public int getLevel() { return level; }
}
