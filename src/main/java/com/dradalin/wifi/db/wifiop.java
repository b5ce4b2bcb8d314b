/*
 * Data-access layer over the two tables that sqliteutil defines, stored in the database named
 * "wifi". Each public method opens a database through the helper, runs one insert, delete or query
 * keyed by bssid or covering a whole table, and closes the database before returning. Query
 * methods map each row onto a wifiinfo and turn most column values into strings. add_share calls
 * select_share first, so through this method the share table holds at most one row per bssid.
 */
package com.dradalin.wifi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradalin.wifi.model.wifiinfo;

import java.util.ArrayList;

public class wifiop {

	/**
	 * Holds whichever handle the last method opened; every method reassigns it, so it is not
	 * shared state between calls.
	 */
	private SQLiteDatabase db;
    private static final int VERSION = 2;
    private static final String DBNAME = "wifi";
    private static final String TABLENAME_LOCAL = "wifilist_local";
    private static final String TABLENAME_SHARE = "wifilist_share";
    private sqliteutil sqlite;
    /**
     * Uses the two-argument helper constructor, so the schema version the helper sees is the
     * helper's own default.
     */
    public wifiop(Context context) {
        sqlite = new sqliteutil(context, DBNAME);
    }
    
    /**
     * 关闭数据库
     */
    public void closeDb() {
        // Lets callers close a handle left open; the handle is usually already closed, since each
        // method closes its own before returning.
        if (db != null) {
            db.close();
        }
    }
    
    /**
     * 增加内容到分享表中
     * @param w
     * @return
     */
    public long add_share(wifiinfo w) {
        long i = 0;
        // Appending "" turns a null bssid into the text "null", which is then looked up literally.
        wifiinfo b = select_share(w.getBssid() + "");
        // Inserts only when no share row has this bssid. select_share has already opened and
        // closed its own readable handle, so a fresh writable one is opened here.
        if(b == null)
        {
            // 得到一个可写的数据库
        	db = sqlite.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", w.getId());
            values.put("ssid", w.getSsid());
            values.put("bssid", w.getBssid());
            values.put("type", w.getType());
            values.put("capa", w.getCapa());
            values.put("pwd", w.getPwd());
            values.put("place", w.getPlace());
            values.put("desc", w.getDesc());
            values.put("level", w.getLevel());
            // 参数依次是：表名，强行插入null值的数据列的列名，一行记录的数据
            i = db.insert(TABLENAME_SHARE, null, values);
            db.close();
        }
        // 0 means a row with this bssid already existed; otherwise it is SQLiteDatabase.insert's
        // result, a row id or -1 on error.
        return i;
    }

    /**
     * 增加内容到本地表中
     * @param w
     * @return
     */
    public long add_local(wifiinfo w) {
        // 得到一个可写的数据库
        db = sqlite.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", w.getId());
        values.put("ssid", w.getSsid());
        values.put("bssid", w.getBssid());
        values.put("type", w.getType());
        values.put("capa", w.getCapa());
        values.put("pwd", w.getPwd());
        values.put("place", w.getPlace());
        values.put("desc", w.getDesc());
        values.put("level", w.getLevel());
        // 参数依次是：表名，强行插入null值的数据列的列名，一行记录的数据
        long i = db.insert(TABLENAME_LOCAL, null, values);
        db.close();
        return i;
    }

    /**
     * 从分享表中删除值
     * @param w
     * @return
     */
    public long delete_share(wifiinfo w) {
        db = sqlite.getWritableDatabase();
        // Returns the number of rows deleted; every row matching the bssid is removed, not just
        // one.
        long i = db.delete(TABLENAME_SHARE, "bssid=?", new String[] { w.getBssid() });
        db.close();
        return i;
    }

    /**
     * 从分享库中根据bssid删除内容
     * @param bssid
     * @return
     */
    public long delete_share(String bssid) {
        db = sqlite.getWritableDatabase();
        long i = db.delete(TABLENAME_SHARE, "bssid=?", new String[] { bssid });
        db.close();
        return i;
    }

    /**
     * 从本地库中根据bssid删除内容
     * @param bssid
     * @return
     */
    public long delete_local(String bssid) {
        db = sqlite.getWritableDatabase();
        long i = db.delete(TABLENAME_LOCAL, "bssid=?", new String[] { bssid });
        db.close();
        return i;
    }

    /**
     * 从本地库中根据wifiinfo删除内容
     * @param w
     * @return
     */
    public long delete_local(wifiinfo w) {
        db = sqlite.getWritableDatabase();
        long i = db.delete(TABLENAME_LOCAL, "bssid=?", new String[] { w.getBssid() });
        db.close();
        return i;
    }

    /**
     * 从本地库删除所有的记录
     * @return
     */
    public long deleteall_local() {
        db = sqlite.getWritableDatabase();
        // A null where clause deletes every row, and the return value is how many were removed.
        long i = db.delete(TABLENAME_LOCAL, null, null);
        db.close();
        return i;
    }
    /**
     * 从分享表中删除全部内容
     * @return
     */
    public long deleteall_share() {
        db = sqlite.getWritableDatabase();
        long i = db.delete(TABLENAME_SHARE, null, null);
        db.close();
        return i;
    }

    /**
     * 查询分享表内容
     * @return
     */
    public ArrayList<wifiinfo> select_share() {
        // Stays null when the table is empty, so callers must expect null rather than an empty
        // list.
        ArrayList<wifiinfo> list = null;
        db = sqlite.getReadableDatabase();
        // Rows come back sorted by id, then level, both ascending.
        Cursor cursor = db.query(TABLENAME_SHARE, null, null, null, null, null, "id asc,level asc");
        while (cursor.moveToNext()) {
            if (list == null)
                list = new ArrayList<wifiinfo>();
            wifiinfo j = new wifiinfo();
            // The integer id column is stored on wifiinfo as text, for example 7 becomes "7".
            j.id = cursor.getInt(cursor.getColumnIndex("id"))+"";
            // Concatenating "" means a NULL column becomes the four-character string "null", not a
            // Java null.
            j.ssid = cursor.getString(cursor.getColumnIndex("ssid"))+"";
            j.bssid = cursor.getString(cursor.getColumnIndex("bssid"))+"";
            j.type = cursor.getString(cursor.getColumnIndex("type"))+"";
            j.capa = cursor.getString(cursor.getColumnIndex("capa"))+"";
            j.pwd = cursor.getString(cursor.getColumnIndex("pwd"))+"";
            j.place = cursor.getString(cursor.getColumnIndex("place"))+"";
            j.desc = cursor.getString(cursor.getColumnIndex("desc"))+"";
            // level is the only field kept as an int.
            j.level = cursor.getInt(cursor.getColumnIndex("level"));
            list.add(j);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 查询本地
     * 查本地上所有wifi的点
     * @return
     */
    public ArrayList<wifiinfo> select_local() {
        ArrayList<wifiinfo> list = null;
        db = sqlite.getReadableDatabase();
        Cursor cursor = db.query(TABLENAME_LOCAL, null, null, null, null, null, "id asc,level asc");
        while (cursor.moveToNext()) {
            if (list == null)
                list = new ArrayList<wifiinfo>();
            wifiinfo j = new wifiinfo();
            j.id = cursor.getInt(cursor.getColumnIndex("id"))+"";
            j.ssid = cursor.getString(cursor.getColumnIndex("ssid"))+"";
            j.bssid = cursor.getString(cursor.getColumnIndex("bssid"))+"";
            j.type = cursor.getString(cursor.getColumnIndex("type"))+"";
            j.capa = cursor.getString(cursor.getColumnIndex("capa"))+"";
            j.pwd = cursor.getString(cursor.getColumnIndex("pwd"))+"";
            j.place = cursor.getString(cursor.getColumnIndex("place"))+"";
            j.desc = cursor.getString(cursor.getColumnIndex("desc"))+"";
            j.level = cursor.getInt(cursor.getColumnIndex("level"));
            list.add(j);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 查询分享表中具体的wifihotspot
     * @param bssid
     * @return
     */
    public wifiinfo select_share(String bssid) {
        wifiinfo j = null;
        db = sqlite.getReadableDatabase();
        // bssid is bound as a query argument rather than pasted into the SQL text.
        Cursor cursor = db.query(TABLENAME_SHARE, null, "bssid=?", new String[] { bssid }, null, null, null);
        // If several rows share the bssid, each replaces the previous one, so the last row read is
        // returned; null means none matched.
        while (cursor.moveToNext()) {
            j = new wifiinfo();
            j.id = cursor.getInt(cursor.getColumnIndex("id"))+"";
            j.ssid = cursor.getString(cursor.getColumnIndex("ssid"))+"";
            j.bssid = cursor.getString(cursor.getColumnIndex("bssid"))+"";
            j.type = cursor.getString(cursor.getColumnIndex("type"))+"";
            j.capa = cursor.getString(cursor.getColumnIndex("capa"))+"";
            j.pwd = cursor.getString(cursor.getColumnIndex("pwd"))+"";
            j.place = cursor.getString(cursor.getColumnIndex("place"))+"";
            j.desc = cursor.getString(cursor.getColumnIndex("desc"))+"";
            j.level = cursor.getInt(cursor.getColumnIndex("level"));
        }
        cursor.close();
        db.close();
        return j;
    }

    /**
     * 查询本地表中具体的wifihotspot
     * @param bssid
     * @return
     */
    public wifiinfo select_local(String bssid) {
        wifiinfo j = null;
        db = sqlite.getReadableDatabase();
        // Same lookup as select_share(bssid), but on the local table, which add_local can fill
        // with duplicate bssids, so only the last such row is returned.
        Cursor cursor = db.query(TABLENAME_LOCAL, null, "bssid=?", new String[] { bssid }, null, null, null);
        while (cursor.moveToNext()) {
            j = new wifiinfo();
            j.id = cursor.getInt(cursor.getColumnIndex("id"))+"";
            j.ssid = cursor.getString(cursor.getColumnIndex("ssid"))+"";
            j.bssid = cursor.getString(cursor.getColumnIndex("bssid"))+"";
            j.type = cursor.getString(cursor.getColumnIndex("type"))+"";
            j.capa = cursor.getString(cursor.getColumnIndex("capa"))+"";
            j.pwd = cursor.getString(cursor.getColumnIndex("pwd"))+"";
            j.place = cursor.getString(cursor.getColumnIndex("place"))+"";
            j.desc = cursor.getString(cursor.getColumnIndex("desc"))+"";
            j.level = cursor.getInt(cursor.getColumnIndex("level"));
        }
        cursor.close();
        db.close();
        return j;
    }
}
