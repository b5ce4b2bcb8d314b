/*
 * Opens the version-1 SQLite database wificity.db and creates its eight tables the first time it
 * is opened, using create-if-not-exists for each. One instance is shared through getInstance on
 * the application context, and openDB hands out the writable database that the counting and
 * clearing helpers use.
 */
package com.dradalin.wifi.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，logic/*中各表的结构
 *
 */
public class LocalAccessor extends SQLiteOpenHelper {

	private static final String DB_NAME = "wificity.db";
	private static LocalAccessor accessor;

	public LocalAccessor(Context ctx) {
		super(ctx, DB_NAME, null, 1);
	}

	public static LocalAccessor getInstance(Context ctx) {
		if (accessor == null) {
			accessor = new LocalAccessor(ctx.getApplicationContext());
		}
		return accessor;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists wifi_wififav(id varchar(50), name varchar(200), address varchar(500), img varchar(200))");
		db.execSQL("create table if not exists wifi_wifishare(id varchar(50), name varchar(200), address varchar(500), img varchar(200))");
		db.execSQL("create table if not exists wifi_wifisharenew(id varchar(50), name varchar(200), address varchar(500), img varchar(200), reason varchar(500), read varchar(10), states varchar(10), jf varchar(20))");
		db.execSQL("create table if not exists wifi_searchrecords(id integer primary key autoincrement, searchkey varchar(200), lng double, lat double)");
		db.execSQL("create table if not exists wifi_useraction(id integer primary key autoincrement, imei varchar(50), action varchar(10), dateline varchar(50), memo varchar(200))");
		db.execSQL("create table if not exists wifi_settings(content varchar(500), name varchar(100))");
		db.execSQL("create table if not exists wifilist_local(id int, ssid varchar(100), bssid varchar(50), type varchar(10), capa varchar(50), pwd varchar(100), place varchar(500), desc varchar(500), level varchar(10))");
		db.execSQL("create table if not exists wifilist_share(id int, ssid varchar(100), bssid varchar(50), type varchar(10), capa varchar(50), pwd varchar(100), place varchar(500), desc varchar(500), level varchar(10))");
	}

	/**
	 * Empty: while the version stays at 1 this is not called, and raising the version would run it
	 * without altering any table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase openDB() {
		return getWritableDatabase();
	}

	public int getTableCount(String table) {
		// The name is concatenated into the SQL text, so it must be a real table name; count(*)
		// returns one row, giving 0 for an empty table.
		Cursor c = openDB().rawQuery("select count(*) from " + table, null);
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	public void clearTable(String table) {
		// A null where clause deletes every row but leaves the table in place.
		openDB().delete(table, null, null);
	}
}
