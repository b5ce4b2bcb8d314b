/*
 * Stores and reads search history rows in the local table wifi_searchrecords through
 * LocalAccessor, which supplies the database handle, the row count and table clearing. Each read
 * or write method opens its own database, does one query or insert, and closes it again, so no
 * connection is held between calls. Rows are read by column position, so the table's column order
 * (id, key, longitude, latitude) must match the indexes used here.
 */
package com.dradalin.wifi.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradalin.wifi.model.SearchRecordMod;
import com.dradalin.wifi.util.LocalAccessor;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchRecord
{
    private LocalAccessor la;
    private Context ctx;
    private String tablename = "wifi_searchrecords";

    public SearchRecord(Context ctx)
    {
        this.ctx = ctx;
        la = new LocalAccessor(ctx);
    }

    public int getCount()
    {
        return la.getTableCount(tablename);
    }

    /**
     * Maps every row into a SearchRecordMod, and an empty table gives an empty list. The cursor is
     * closed before the database it belongs to.
     */
    public ArrayList<SearchRecordMod> getArrayListData()
    {
        SQLiteDatabase db = la.openDB();
        Cursor c = db.query(tablename, null, null, null, null, null, "");

        ArrayList<SearchRecordMod> entity = new ArrayList<SearchRecordMod>();
        for (; c.moveToNext();)
        {
            SearchRecordMod ret = new SearchRecordMod();
            ret.id = c.getString(0);
            ret.searchkey = c.getString(1);
            ret.lng = c.getDouble(2);
            ret.lat = c.getDouble(3);

            entity.add(ret);
        }

        c.close();
        db.close();
        return entity;
    }

    /**
     * Returns the same rows as getArrayListData, but the search key is stored under the map key
     * "content" rather than "searchkey".
     */
    public ArrayList<HashMap<String, Object>> getHashMapData()
    {
        SQLiteDatabase db = la.openDB();
        Cursor c = db.query(tablename, null, null, null, null, null, "");

        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (; c.moveToNext();)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", c.getString(0));
            map.put("content", c.getString(1));
            map.put("lng", c.getDouble(2));
            map.put("lat", c.getDouble(3));
            data.add(map);
        }

        c.close();
        db.close();
        return data;
    }

    /**
     * Longitude and latitude arrive as strings and are stored as given, and no id value is
     * supplied by this method.
     */
    public void addRecord(String searchKey, String lng, String lat)
    {
        SQLiteDatabase db = la.openDB();
        ContentValues values = new ContentValues();
        values.put("searchkey", searchKey);
        values.put("lng", lng);
        values.put("lat", lat);
        db.insert(tablename, null, values);
        db.close();
    }

    public void clearAll()
    {
        la.clearTable(tablename);
    }
}
