/*
 * Keeps a log of user actions in the local table wifi_useraction, each row holding an id, a device
 * IMEI, an action, a dateline and a memo. Rows are added by addRecord and removed by id with
 * deleteRecord. The two read methods return every row, either as ActionMod objects or as maps.
 * Every method opens a database through LocalAccessor, finishes its one operation and closes it.
 */
package com.dradalin.wifi.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradalin.wifi.model.ActionMod;
import com.dradalin.wifi.util.LocalAccessor;

import java.util.ArrayList;
import java.util.HashMap;

public class UserJF
{
    /**
     * Holds the shared instance created on the first getInstance call; the public constructor can
     * still make separate instances.
     */
    private static UserJF accessor;

    private LocalAccessor la;
    private Context ctx;
    private String tablename = "wifi_useraction";

    public UserJF(Context ctx)
    {
        this.ctx = ctx;
        la = new LocalAccessor(ctx);
    }

    /**
     * Lazily creates the shared instance with the first caller's Context; any Context passed on a
     * later call is ignored.
     */
    public static UserJF getInstance(Context context)
    {
        if (accessor == null)
        {
            accessor = new UserJF(context);
        }
        return accessor;
    }

    public int getCount()
    {
        return la.getTableCount(tablename);
    }

    public ArrayList<ActionMod> getArrayListData()
    {
        SQLiteDatabase db = la.openDB();
        Cursor c = db.query(tablename, null, null, null, null, null, "");

        ArrayList<ActionMod> entity = new ArrayList<ActionMod>();
        for (; c.moveToNext();)
        {
            ActionMod ret = new ActionMod();
            ret.setId(c.getString(0));
            ret.setImei(c.getString(1));
            ret.setAction(c.getString(2));
            ret.setDateline(c.getString(3));
            ret.setActionmemo(c.getString(4));
            entity.add(ret);
        }

        c.close();
        db.close();
        return entity;
    }

    /**
     * Column 4 goes under the map key "memo", matching the column name that addRecord writes.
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
            map.put("imei", c.getString(1));
            map.put("action", c.getString(2));
            map.put("dateline", c.getString(3));
            map.put("memo", c.getString(4));
            data.add(map);
        }

        c.close();
        db.close();
        return data;
    }

    /**
     * Returns the row ID from SQLiteDatabase.insert, or -1 if the insert failed. The id column is
     * not set here.
     */
    public long addRecord(ActionMod wsm)
    {
        SQLiteDatabase db = la.openDB();
        ContentValues values = new ContentValues();
        values.put("imei", wsm.getImei());
        values.put("action", wsm.getAction());
        values.put("dateline", wsm.getDateline());
        values.put("memo", wsm.getActionmemo());

        long id = db.insert(tablename, null, values);
        db.close();
        return id;
    }

    /**
     * Returns how many rows had the given id, so 0 means nothing was deleted.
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
