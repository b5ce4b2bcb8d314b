/*
 * Bean for one favourite hotspot with id, name, address and image path, matching the four varchar
 * columns of the wifi_wififav table in LocalAccessor.
 */
package com.dradalin.wifi.model;

/**
 * 收藏的热点
 *
 */
public class WifiFavMod {

	private String id;
	private String name;
	private String address;
	private String img;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
}
