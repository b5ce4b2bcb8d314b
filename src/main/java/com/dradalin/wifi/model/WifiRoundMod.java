/*
 * Holds one comment on a hotspot, with all of its fields stored as strings.
 */
package com.dradalin.wifi.model;

public class WifiRoundMod {
	public String id;
	public String wifiid;
	public String content;
	public String dateline;
	public String userid;
	public String type;//评论类型,0:评论文字, 1:评论图片地址 ,2:评论赞成 , 3:评论反对
	public String state;
}
