package com.dradalin.wifi.model;

/**
 * 中间实体类
 *
 */
public class WifiMod {

	/**
	 * Text fields start as empty strings, and goodqty and lowqty start as "0". The Double
	 * coordinates start null, so unboxing them before they are set throws NullPointerException.
	 */
	public String id="";//热点id
	public String name="";//热点名称
	public String pwd="";//密码
	public String dateline="";//更新日期
	public String mac="";
	public int nature;
	public String pwdway="";///是否加密
	public String memo="";///热点描述
	public String province="";///所在省
	public String city="";///所在城市
	public String address="";///热点详细地址
	public String phone="";///电话
	public String traffic="";///流量
	public int states;///状态
	public String floor="";///楼层
	public String img="";///图片
	public String goodqty="0";///评论好评
	public String lowqty="0";///评论差评
	public Double go_latitude;//谷歌体系  建程坐标（lat,lon）
	public Double go_longitude;//谷歌体系  建程坐标（lat,lon）
	public Double ba_latitude;//百度体系  建程坐标（lat,lon）
	public Double ba_longitude;//百度体系  建程坐标（lat,lon）
	
	public int hotspottype;
	public int sharelimit;
	
}
