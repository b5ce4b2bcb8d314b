/*
 * Reads and updates named settings held in the local table wifi_settings, each looked up by its
 * name column. getParams and setParams work only on existing rows, and nothing here inserts a
 * setting, so a name must already have a row for setParams to change anything.
 */
package com.dradalin.wifi.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradalin.wifi.util.LocalAccessor;

public class WifiSettings
{
    private static WifiSettings accessor;

    private LocalAccessor la;
    private Context ctx;
    private String tablename = "wifi_settings";

    public WifiSettings(Context ctx)
    {
        this.ctx = ctx;
        la = new LocalAccessor(ctx);
    }

    public static WifiSettings getInstance(Context context)
    {
        if (accessor == null)
        {
            accessor = new WifiSettings(context);
        }
        return accessor;
    }

    public int getCount()
    {
        return la.getTableCount(tablename);
    }

    /**
     * Returns the table's first column from the first row named keyword, or an empty string when
     * no row matches.
     */
    public String getParams(String keyword)
    {
        SQLiteDatabase db = la.openDB();
        String returnValue = "";
        Cursor c = db.query(tablename, null, "name = ?", new String[]
        { keyword }, null, null, null);
        if (c.moveToFirst())
        {
            returnValue = c.getString(0);
        }
        c.close();
        db.close();
        return returnValue;
    }

    /**
     * Updates the content column of the rows named keyword. When none match, update changes zero
     * rows and the setting stays absent.
     */
    public void setParams(String keyword, String content)
    {
        SQLiteDatabase db = la.openDB();
        ContentValues values = new ContentValues();
        values.put("content", content);
        db.update(tablename, values, "name=?", new String[]
        { keyword });
        db.close();

    }

    public int deleteRecord(String recordId)
    {
        SQLiteDatabase db = la.openDB();
        int count = db.delete(tablename, "id=?", new String[]
        { recordId });
        db.close();
        return count;
    }

}
