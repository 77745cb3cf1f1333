/*
 * Reads and writes the per-city pm25 row through the shared DBOpenHelper. A write replaces all of
 * a city's rows, and a read returns the first row matching city and date. Both run inside
 * synchronized(opLockStr). Since "lock" is an interned literal, the other DB* classes lock the
 * same object, so their database calls run one at a time. Each call opens the database from the
 * helper and closes it before returning.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.Pm25Data;

public class DBPm25 {
    DBOpenHelper openHelper;
    private Context ctx;
    private static String opLockStr = "lock";

    /**
     * Returns the helper field exactly as the constructor set it.
     */
    private synchronized DBOpenHelper initDB() {
        return openHelper;
    }

    public DBPm25(Context ctx) {
        openHelper = DBOpenHelper.Instance(ctx);
        this.ctx = ctx;
    }

    public void insert(Pm25Data info, int cityid)
    {
        synchronized (opLockStr) {
            try {
                openHelper = initDB();
                SQLiteDatabase db = openHelper.getWritableDatabase();
                String table = DBOpenHelper.TABLE_PM25;

                // A null info works as a clear: the city's rows are deleted and nothing is
                // inserted. The delete matches cityid, but the new row takes its cid from
                // info.cid. For example, cityid 3 with info.cid 4 clears city 3 and stores the row
                // under 4.
                if (info != null)
                {
                    String del_sql = "delete from [" + table + "] where [cid]=" + cityid;
                    db.execSQL(del_sql);

                    String sql = "insert into [" + table + "] ([cid], [date], [pm25], [aqi], [air], [apm25], [aaqi], [aair]) values(?, ?, ?, ?, ?, ?, ?, ?)";
                    db.execSQL(sql, new Object[]{info.cid, info.date, info.pm25, info.aqi, info.air, info.apm25, info.aaqi, info.aair});
                }
                else
                {
                    String del_sql = "delete from [" + table + "] where [cid]=" + cityid;
                    db.execSQL(del_sql);
                }

                db.close();
            }catch(Exception err)
            {
                // Failures are printed and swallowed, so the caller gets no sign that the write
                // was lost.
                err.printStackTrace();
            }
        }
    }


    private Pm25Data getData(Cursor cursor)
    {
        Pm25Data data = null;
        if (cursor != null)
        {
            data = new Pm25Data();
            data.cid = cursor.getInt(cursor.getColumnIndex("cid"));
            data.date = cursor.getString(cursor.getColumnIndex("date"));
            data.pm25 = cursor.getInt(cursor.getColumnIndex("pm25"));
            data.aqi = cursor.getInt(cursor.getColumnIndex("aqi"));
            data.air = cursor.getString(cursor.getColumnIndex("air"));
            data.apm25 = cursor.getInt(cursor.getColumnIndex("apm25"));
            data.aaqi = cursor.getInt(cursor.getColumnIndex("aaqi"));
            data.aair = cursor.getString(cursor.getColumnIndex("aair"));
        }

        return data;
    }

    public Pm25Data getPm25(int cityid, String date)
    {
        openHelper = initDB();

        Pm25Data data = null;

        synchronized (opLockStr)
        {
            String table = DBOpenHelper.TABLE_PM25;
            SQLiteDatabase db = openHelper.getReadableDatabase();
            String sql = "select * from [" + table + "] where [cid]=" + cityid + " and [date]=?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(date)});

            // Only the first matching row is used, and with no match data stays null. There is no
            // try here, so a database error reaches the caller.
            if (cursor.moveToNext())
            {
                data = getData(cursor);
            }

            cursor.close();
            db.close();
        }

        return data;
    }
}
