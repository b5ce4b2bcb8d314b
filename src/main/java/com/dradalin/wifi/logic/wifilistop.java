/*
 * Stores and reads Wi‑Fi records in two SQLite tables, a share table and a local one, through a
 * database that LocalAccessor opens on every call. Each method opens the database, runs one
 * insert, delete or query, closes the cursor and the database, and returns. No connection is held
 * between calls, so the calls need no set order. Adds and deletes come in pairs, one per table.
 * Deletes and single reads match rows by bssid, and reads copy each row column by column into
 * wifiinfo objects.
 */
package com.dradalin.wifi.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradalin.wifi.model.wifiinfo;
import com.dradalin.wifi.util.LocalAccessor;

import java.util.ArrayList;

public class wifilistop {
	private LocalAccessor la;
	private Context ctx;
	/**
	 * Table names: tablename_s is used by every share method and tablename_l by every local
	 * method.
	 */
	private String tablename_s="wifilist_share";
	private String tablename_l="wifilist_local";
	public wifilistop(Context ctx){
		this.ctx=ctx;
		la=new LocalAccessor(ctx);
	}
    /**
     * Copies the six fields of w into one row. SQLiteDatabase.insert returns the new row id, or -1
     * if the insert fails, for example on a constraint clash.
     */
    public long add_share(wifiinfo w){
    	SQLiteDatabase db=la.openDB();
		ContentValues values=new ContentValues();
		
		values.put("id", w.getId());
		values.put("ssid", w.getSsid());
		values.put("bssid", w.getBssid());
		values.put("type", w.getType());
		values.put("capa", w.getCapa());
		values.put("level", w.getLevel());
		
		long c= db.insert(tablename_s, null, values);
		db.close();
		return c;
    }
    public long add_local(wifiinfo w){
    	System.out.println("tttt");
    	SQLiteDatabase db=la.openDB();
		ContentValues values=new ContentValues();
		
		values.put("id", w.getId());
		values.put("ssid", w.getSsid());
		values.put("bssid", w.getBssid());
		values.put("type", w.getType());
		values.put("capa", w.getCapa());
		values.put("level", w.getLevel());
		
		long c= db.insert(tablename_l, null, values);
		db.close();
		return c;
    }
    
    
    /**
     * Deletes every share row whose bssid equals w's and returns how many were removed, 0 when
     * none match. The String overload below does the same with a bare bssid.
     */
    public long delete_share(wifiinfo w){
    	SQLiteDatabase db=la.openDB();
		long c=db.delete(tablename_s,"bssid=?",new String[]{w.getBssid()});
		db.close();
		return c;
    }
    public long delete_share(String bssid){
    	SQLiteDatabase db=la.openDB();
		long c=db.delete(tablename_s,"bssid=?",new String[]{bssid});
		db.close();
		return c;
    }
    public long delete_local(String bssid){
    	SQLiteDatabase db=la.openDB();
		long c=db.delete(tablename_l,"bssid=?",new String[]{bssid});
		db.close();
		return c;
    }
    public long delete_local(wifiinfo w){
    	SQLiteDatabase db=la.openDB();
		long c=db.delete(tablename_l,"bssid=?",new String[]{w.getBssid()});
		db.close();
		return c;
    }
    /**
     * A null where clause makes delete remove every row of the local table and return the number
     * removed.
     */
    public long deleteall_local(){
    	System.out.println("执行1");
    	SQLiteDatabase db=la.openDB();
    	System.out.println(db.isOpen());
    	long c=db.delete(tablename_l,null,null);
    	System.out.println("执行2");
    	db.close();
    	return c;
    }
    public long deleteall_share(){
    	SQLiteDatabase db=la.openDB();
		long c=db.delete(tablename_s,null,null);
		db.close();
		return c;
    }
    
    
    /**
     * Returns null, not an empty list, when the share table has no rows, because the list is only
     * created on the first row, so callers must check for null. Rows come back sorted by id in
     * ascending order.
     */
    public ArrayList<wifiinfo> select_share(){
    	ArrayList<wifiinfo> list = null;
    	SQLiteDatabase db=la.openDB();
		Cursor c=db.query(tablename_s, null, null, null, null, null, "id asc");
    	while(c.moveToNext()){
    		if(null==list){
    			list=new ArrayList<wifiinfo>();
    		}
    		wifiinfo j=new wifiinfo();
    		// Adding "" turns each value into a String. A NULL text column therefore becomes the
    		// four-letter string "null" instead of null.
    		j.id=c.getInt(c.getColumnIndex("id"))+"";
    		j.ssid=c.getString(c.getColumnIndex("ssid"))+"";
			j.bssid=c.getString(c.getColumnIndex("bssid"))+"";
    		j.type=c.getString(c.getColumnIndex("type"))+"";
    		j.capa=c.getString(c.getColumnIndex("capa"))+"";
    		j.level=c.getInt(c.getColumnIndex("level"));
 			list.add(j);
    	}
    	c.close();
    	db.close();
    	return list;
    }
    public ArrayList<wifiinfo> select_local(){
    	System.out.println("开始333");
    	// Unlike select_share, the list is created before the loop, so an empty table gives an
    	// empty list.
    	ArrayList<wifiinfo> list =new ArrayList<wifiinfo>();
    	SQLiteDatabase db=la.openDB();
		// An empty order string adds no ORDER BY, so rows come back in whatever order SQLite
		// returns them.
		Cursor c=db.query(tablename_l, null, null, null, null, null, "");
    	while(c.moveToNext()){
    		
    		System.out.println("开始55");
    		wifiinfo j=new wifiinfo();
    		j.id=c.getInt(c.getColumnIndex("id"))+"";
    		j.ssid=c.getString(c.getColumnIndex("ssid"))+"";
			j.bssid=c.getString(c.getColumnIndex("bssid"))+"";
    		j.type=c.getString(c.getColumnIndex("type"))+"";
    		j.capa=c.getString(c.getColumnIndex("capa"))+"";
    		j.level=c.getInt(c.getColumnIndex("level"));
 			list.add(j);
    	}
    	System.out.println("开666");
    	c.close();
    	db.close();
    	return list;
    }
    
    	/**
    	 * Each matching row overwrites j, so when bssids repeat, the last row read wins. With no
    	 * match the result is null.
    	 */
    	public wifiinfo select_share(String bssid){
    		wifiinfo j=null;
    		SQLiteDatabase db=la.openDB();
    		
    		Cursor c=db.query(this.tablename_s, null, "bssid=?", new String[]{bssid}, null, null, null);
	    	while(c.moveToNext()){
	    		
	    		j=new wifiinfo();
	    		j.id=c.getInt(c.getColumnIndex("id"))+"";
	    		j.ssid=c.getString(c.getColumnIndex("ssid"))+"";
				j.bssid=c.getString(c.getColumnIndex("bssid"))+"";
	    		j.type=c.getString(c.getColumnIndex("type"))+"";
	    		j.capa=c.getString(c.getColumnIndex("capa"))+"";
	    		j.level=c.getInt(c.getColumnIndex("level"));

	    	}
	    	c.close();
	    	db.close();
	    	return j;
    	}
    	public wifiinfo select_local(String bssid){
    		wifiinfo j=null;
    		SQLiteDatabase db=la.openDB();
    		
    		Cursor c=db.query(tablename_l, null, "bssid=?", new String[]{bssid}, null, null, null);
	    	while(c.moveToNext()){
	    		j=new wifiinfo();
	    		j.id=c.getInt(c.getColumnIndex("id"))+"";
	    		j.ssid=c.getString(c.getColumnIndex("ssid"))+"";
				j.bssid=c.getString(c.getColumnIndex("bssid"))+"";
	    		j.type=c.getString(c.getColumnIndex("type"))+"";
	    		j.capa=c.getString(c.getColumnIndex("capa"))+"";
	    		j.level=c.getInt(c.getColumnIndex("level"));

	    	}
	    	c.close();
	    	db.close();
	    	return j;
    }
	
}
