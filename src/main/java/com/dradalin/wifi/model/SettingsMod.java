/*
 * Holds one settings flag, autoupdate, which starts at 0.
 */
package com.dradalin.wifi.model;

/**
 * 设置实体类
 *
 */
public class SettingsMod {

	public int autoupdate = 0;//是否自动更新
	
	
}
