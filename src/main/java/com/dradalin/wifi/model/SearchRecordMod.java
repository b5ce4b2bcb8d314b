/*
 * Public-field holder for one search: the key text and its longitude and latitude.
 */
package com.dradalin.wifi.model;

/**
 * 搜索记录
 *
 */
public class SearchRecordMod {

	public String id;
	public String searchkey;
	public double lng;
	public double lat;
}
