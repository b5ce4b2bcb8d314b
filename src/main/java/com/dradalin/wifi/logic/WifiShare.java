/*
 * Keeps a local copy of shared hotspots in the table wifi_wifishare, each row holding a
 * caller-supplied id, name, address and image value. addRecord and deleteRecord change the table
 * by id, and pdishaveRecord tells whether an id is already stored. The read methods return all
 * rows as WifiShareMod objects or as maps. Every method opens the database through LocalAccessor
 * for one operation and closes it before returning.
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

public class WifiShare
{
    private static WifiShare accessor;

    private LocalAccessor la;
    private Context ctx;
    private String tablename = "wifi_wifishare";

    public WifiShare(Context ctx)
    {
        this.ctx = ctx;
        la = new LocalAccessor(ctx);
    }

    /**
     * Lazily builds one shared instance and keeps the first Context passed; any later Context is
     * ignored.
     */
    public static WifiShare getInstance(Context context)
    {
        if (accessor == null)
        {
            accessor = new WifiShare(context);
        }
        return accessor;
    }

    public int getCount()
    {
        return la.getTableCount(tablename);
    }

    public ArrayList<WifiShareMod> getArrayListData()
    {
        SQLiteDatabase db = la.openDB();
        Cursor c = db.query(tablename, null, null, null, null, null, "");

        ArrayList<WifiShareMod> entity = new ArrayList<WifiShareMod>();
        for (; c.moveToNext();)
        {
            WifiShareMod ret = new WifiShareMod();
            ret.setId(c.getString(0));
            ret.setName(c.getString(1));
            ret.setAddress(c.getString(2));
            ret.setImg(c.getString(3));
            entity.add(ret);
        }

        c.close();
        db.close();
        return entity;
    }

    /**
     * Each map also gets "state" set to "0", a value that does not come from the table.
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
            map.put("name", c.getString(1));
            map.put("address", c.getString(2));
            map.put("img", c.getString(3));
            map.put("state", "0");

            data.add(map);
        }

        c.close();
        db.close();
        return data;
    }

    /**
     * Returns the string "1" if at least one row has this id and "0" otherwise. The loop only
     * records that a row was seen, so duplicate rows give the same answer.
     */
    public String pdishaveRecord(String id)
    {
        String ret = "0";
        SQLiteDatabase db = la.openDB();

        Cursor cursor = db.query(tablename, null, "id=?", new String[]
        { id }, null, null, null);
        while (cursor.moveToNext())
        {
            ret = "1";
        }
        cursor.close();
        db.close();

        return ret;
    }

    /**
     * The caller's id is written explicitly. SQLiteDatabase.insert returns -1 instead of throwing
     * when a table constraint rejects the row, and that result is not returned here.
     */
    public void addRecord(WifiShareMod wsm)
    {
        SQLiteDatabase db = la.openDB();
        ContentValues values = new ContentValues();
        values.put("name", wsm.getName());
        values.put("address", wsm.getAddress());
        values.put("img", wsm.getImg());
        values.put("id", wsm.getId());
        db.insert(tablename, null, values);
        db.close();
    }

    /**
     * Removes the rows whose id equals recordId and returns how many went; 0 means none matched.
     */
    public int deleteRecord(String recordId)
    {
        SQLiteDatabase db = la.openDB();
        int count = db.delete(tablename, "id=?", new String[]
        { recordId });
        db.close();
        return count;
    }

}
