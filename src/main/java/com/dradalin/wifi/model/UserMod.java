/*
 * Holds the user's login, session and location fields as public values, plus a few display flags.
 * firstlogin starts true, and lat and lng start empty.
 */
package com.dradalin.wifi.model;

/**
 * 用户数据类
 *
 */
public class UserMod {

	public long id;
	public String imei;
	public String name;
	public String NICK;
	public String USERID;
	public String userno;
	public String password;
	public String status;	
	public Boolean autoupdate;//是否自动更新
	public String logo;
	/**
	 * Static, so one value is shared by every UserMod and is reached through the class rather than
	 * an instance.
	 */
	public static String md5= "MD5_KEY_PLACEHOLDER";
	public String TaoBaoLoginURL;//淘宝url
	public String TaoBaoLoginKey;//淘宝key
	public String savePwd;//记住密码
	public String ifSaveAc;
	public String saveName;
	
	public String TOPSESSION;//淘宝页面全局变量。验证权限用
	public String SID;//用户Id
	public String TOKEN;//登陆密钥
	public String domain;//与接入层所匹配，取接入层的字段值
	public String ECODE;
	public String lat = "";
	public String lng = "";
	public String lastDayTypeVer;//记录上次弹出了哪天的神器消息
	public String lastUpdatemsg;//记录上次版本更新的消息
	public boolean firstlogin = true;
	
}
