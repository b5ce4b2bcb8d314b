/*
 * SQLiteOpenHelper subclass that defines the local database schema: two tables, wifilist_local and
 * wifilist_share, with the same columns. The constructors chain down to the four-argument form,
 * defaulting to version 1 and a null cursor factory. The framework calls onCreate the first time
 * the named database is opened and onUpgrade when the stored version is lower than the one
 * requested.
 */
package com.dradalin.wifi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class sqliteutil extends SQLiteOpenHelper {
	// 数据库版本号
    private static final int VERSION = 1;
    
    /**
     * 两个参数构造器，以context与数据库名称为参数,默认的游标工厂为null,数据库版本号为1
     * 
     * @param context
     * @param name
     */
    public sqliteutil(Context context, String name) {
        this(context, name, VERSION);
    }
    /**
     * 三个参数的构造器，实际是调用四个参数的构造器
     * 
     * @param context
     * @param name
     * @param version
     */
    public sqliteutil(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * 四个参数的构造器
     * 
     * @param context
     * @param name
     * @param cursorFactory
     * @param version
     */
    public sqliteutil(Context context, String name,
            SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    /**
     * Both tables share one column layout. level is declared varchar, but SQLite's type affinity
     * lets wifiop read it back with getInt.
     */
    public void onCreate(SQLiteDatabase db) {
        System.out.println("create a Database");
        String createEventTalbe = "create table wifilist_local(id int, ssid varchar(100), bssid varchar(50), type varchar(10), capa varchar(50), pwd varchar(100), place varchar(500), desc varchar(500), level varchar(10))";
        String createEventTalbe2 = "create table wifilist_share(id int, ssid varchar(100), bssid varchar(50), type varchar(10), capa varchar(50), pwd varchar(100), place varchar(500), desc varchar(500), level varchar(10))";
        // 执行建表语句
        db.execSQL(createEventTalbe);
        db.execSQL(createEventTalbe2);
    }

    /**
     * Issues the same CREATE TABLE statements as onCreate, regardless of oldVerison and
     * newVerison.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVerison, int newVerison) {
        System.out.println("update a Database");
        String createEventTalbe = "create table wifilist_local(id int, ssid varchar(100), bssid varchar(50), type varchar(10), capa varchar(50), pwd varchar(100), place varchar(500), desc varchar(500), level varchar(10))";
        String createEventTalbe2 = "create table wifilist_share(id int, ssid varchar(100), bssid varchar(50), type varchar(10), capa varchar(50), pwd varchar(100), place varchar(500), desc varchar(500), level varchar(10))";
        // 执行建表语句
        db.execSQL(createEventTalbe);
        db.execSQL(createEventTalbe2);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Only delegates; it is kept synchronized to match the superclass method it overrides.
     */
    public synchronized void close() {
        super.close();
    }

}
