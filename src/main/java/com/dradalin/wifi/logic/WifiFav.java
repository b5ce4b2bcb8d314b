/*
 * Manages favourite hotspots in the local table wifi_wififav, storing an id, name, address and
 * image value per row. Rows are written by addRecord, removed by id with deleteRecord, and read
 * back in full as WifiFavMod objects or as maps keyed by column name. Each method opens the
 * database through LocalAccessor for a single operation and closes it before returning.
 */
package com.dradalin.wifi.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradalin.wifi.model.WifiFavMod;
import com.dradalin.wifi.util.LocalAccessor;

import java.util.ArrayList;
import java.util.HashMap;

public class WifiFav
{
    /**
     * Created lazily by getInstance and then kept in this static field for as long as the class
     * stays loaded.
     */
    private static WifiFav accessor;

    private LocalAccessor la;
    private Context ctx;
    private String tablename = "wifi_wififav";

    public WifiFav(Context ctx)
    {
        this.ctx = ctx;
        la = new LocalAccessor(ctx);
    }

    /**
     * The first Context given is kept; later calls return the same object whatever Context they
     * pass.
     */
    public static WifiFav getInstance(Context context)
    {
        if (accessor == null)
        {
            accessor = new WifiFav(context);
        }
        return accessor;
    }

    public int getCount()
    {
        return la.getTableCount(tablename);
    }

    /**
     * Columns are read by index (0 id, 1 name, 2 address, 3 image), so the result depends on the
     * table's column order.
     */
    public ArrayList<WifiFavMod> getArrayListData()
    {
        SQLiteDatabase db = la.openDB();
        Cursor c = db.query(tablename, null, null, null, null, null, "");

        ArrayList<WifiFavMod> entity = new ArrayList<WifiFavMod>();
        for (; c.moveToNext();)
        {
            WifiFavMod ret = new WifiFavMod();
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

            data.add(map);
        }

        c.close();
        db.close();
        return data;
    }

    /**
     * The id comes from the caller, so whether a duplicate id is accepted depends on the table's
     * constraints. SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected,
     * and that value is not returned here.
     */
    public void addRecord(WifiFavMod wsm)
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
     * Removes the rows whose id equals recordId and returns how many were removed; 0 means none
     * matched.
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
