/*
 * Bean for one shared hotspot plus its review result: the same identity fields as WifiFavMod,
 * followed by the reason, read, states and jf strings. Its eight fields line up, in the same
 * order, with the columns of the wifi_wifisharenew table in LocalAccessor.
 */
package com.dradalin.wifi.model;

/**
 * 分享的热点及其审核状态
 *
 */
public class WifiShareMod {

	private String id;
	private String name;
	private String address;
	private String img;
	private String reason;
	private String read;
	private String states;
	private String jf;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public String getRead() { return read; }
	public void setRead(String read) { this.read = read; }
	public String getStates() { return states; }
	public void setStates(String states) { this.states = states; }
	public String getJf() { return jf; }
	public void setJf(String jf) { this.jf = jf; }
}
