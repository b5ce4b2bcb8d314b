/*
 * Keeps shared-hotspot records in one SQLite table, reached through a LocalAccessor that each
 * method opens and closes itself. Rows hold id, name, address, img, reason, read, states and jf,
 * all read back as strings. They come back either as WifiShareMod objects or as maps keyed by
 * column name. Records are matched by id for deletion and status updates, and a read value of '0'
 * marks a row as unread.
 */
package com.dradalin.wifi.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradalin.wifi.model.WifiShareMod;
import com.dradalin.wifi.util.LocalAccessor;

import java.util.ArrayList;
import java.util.HashMap;

public class wifisharenew {
	private LocalAccessor la;
	private Context ctx;
	private static WifiShare accessor = null;
	private String tablename="wifi_wifisharenew";
	public wifisharenew(Context ctx){
		this.ctx=ctx;
		la=new LocalAccessor(ctx);
	}
	/**
	 * Creates one WifiShare on the first call, keeps it in a static field and returns that same
	 * object on later calls, so later ctx values are not used. The object returned is a WifiShare,
	 * not a wifisharenew.
	 */
	public static WifiShare getInstance(Context ctx){
		 if(accessor == null){
			 accessor = new WifiShare(ctx);
		}
		return accessor;
	}
	/**
	 * Hands the row count of this table off to LocalAccessor.
	 */
	public int getCount(){
		return la.getTableCount(tablename);
	}
	public ArrayList<WifiShareMod> getArrayListData(){
		SQLiteDatabase db=la.openDB();
		Cursor c=db.query(tablename, null, null, null, null, null, "");
		ArrayList<WifiShareMod> entity= new ArrayList<WifiShareMod>();
		while(c.moveToNext()){
			WifiShareMod ret = new WifiShareMod();
			ret.setId(c.getString(c.getColumnIndex("id")));
			ret.setName(c.getString(c.getColumnIndex("name")));
			ret.setAddress(c.getString(c.getColumnIndex("address")));
			ret.setImg(c.getString(c.getColumnIndex("img")));
			ret.setReason(c.getString(c.getColumnIndex("reason")));
			ret.setRead(c.getString(c.getColumnIndex("read")));
			ret.setStates(c.getString(c.getColumnIndex("states")));
			ret.setJf(c.getString(c.getColumnIndex("jf")));
			entity.add(ret);
		}
		c.close();
		db.close();
    	return entity;
    }
	public ArrayList<HashMap<String, Object>> getHashMapData(){
		SQLiteDatabase db=la.openDB();
		Cursor c=db.query(tablename, null, null, null, null, null, "");
		ArrayList<HashMap<String, Object>> data= new ArrayList<HashMap<String, Object>>(); 
		while(c.moveToNext()){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", c.getString(c.getColumnIndex("id")));
			map.put("name", c.getString(c.getColumnIndex("name")));
			map.put("address", c.getString(c.getColumnIndex("address")));
			map.put("img", c.getString(c.getColumnIndex("img")));
			map.put("reason", c.getString(c.getColumnIndex("reason")));
			map.put("read", c.getString(c.getColumnIndex("read")));
			map.put("states", c.getString(c.getColumnIndex("states")));
			map.put("jf", c.getString(c.getColumnIndex("jf")));
			data.add(map);
		}
		c.close();
		db.close();
    	return data;
    }
	/**
	 * Returns only rows whose read column is the string '0', and each map holds only the id.
	 * Callers get a list of unread ids, and its size is the unread count.
	 */
	public ArrayList<HashMap<String, Object>> getHashMapData_noread(){
		SQLiteDatabase db=la.openDB();
		String select=" read = '0'";
		Cursor c=db.query(tablename, null, select, null, null, null, "");
		ArrayList<HashMap<String, Object>> data= new ArrayList<HashMap<String, Object>>(); 
		while(c.moveToNext()){
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			map.put("id", c.getString(c.getColumnIndex("id")));
			
			data.add(map);
		}
		c.close();
		db.close();
    	return data;
    }
	
	/**
	 * The insert result is dropped, so the caller cannot tell whether a row was added.
	 */
	public void addRecord(WifiShareMod wsm){
		SQLiteDatabase db=la.openDB();
		ContentValues values=new ContentValues();
		values.put("name",wsm.getName());
		values.put("address",wsm.getAddress());
		values.put("img",wsm.getImg());
		values.put("id",wsm.getId());
		values.put("reason",wsm.getReason());
		values.put("read",wsm.getRead());
		values.put("states",wsm.getStates());
		values.put("jf",wsm.getJf());
		
		db.insert(tablename, null, values);
		db.close();
    }
	/**
	 * Returns how many rows had this id, or 0 when none did.
	 */
	public int deleteRecord(String recordId){
		SQLiteDatabase db=la.openDB();
    	int c=db.delete(tablename,"id=?",new String[]{recordId});
    	db.close();
    	return c;	
    }
	/**
	 * Overwrites states, read and reason on the rows with this id and returns how many were
	 * changed. A result of 0 means no such record exists.
	 */
	public int updateshare_info(String recordId,String states,String read,String reason){
		SQLiteDatabase db=la.openDB();
    	ContentValues values = new ContentValues();
    	values.put("states", states);
    	values.put("read", read);
    	values.put("reason", reason);
    	int c=db.update(tablename,values,"id=?",new String[]{recordId});
    	db.close();
    	return c;	
    }
	
}
