/*
 * Plain bean for one user action: device imei, action code, dateline and memo, all strings with
 * getters and setters.
 */
package com.dradalin.wifi.model;

/**
 * 用户行为记录
 *
 */
public class ActionMod {

	private String id;
	private String imei;
	private String action;
	private String dateline;
	/**
	 * Named actionmemo here, while the wifi_useraction table in LocalAccessor calls the column
	 * memo.
	 */
	private String actionmemo;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getImei() { return imei; }
	public void setImei(String imei) { this.imei = imei; }
	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }
	public String getDateline() { return dateline; }
	public void setDateline(String dateline) { this.dateline = dateline; }
	public String getActionmemo() { return actionmemo; }
	public void setActionmemo(String actionmemo) { this.actionmemo = actionmemo; }
}
