package com.dradalin.wifi.model;

/**
 * 更新类
 *
 */
public class Version {

	/**
	 * By default isnew is 0 and clientallow is "0".
	 */
	public int isnew=0;//是否是最新版本,0不是,1是
	public String version;//版本号
	public long id;
	public String msg;//友情提示
	public String clientallow="0";//0:不限制策略，1:针对低版本限制
}
