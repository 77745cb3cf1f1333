/*
 * Stores a list of DaijiaData rows per city in the daijia table. insert replaces one city's rows,
 * chosen by cid, with a new list, and getDaijiaList reads that city's rows back with recommended
 * entries first. Both methods hold the shared "lock" monitor while they use the database.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.DaijiaData;

import java.util.ArrayList;
import java.util.List;

public class DBDaijia {
	private static String opLockStr = "lock";
	private Context ctx;
	DBOpenHelper openHelper;

	public DBDaijia(Context context) {
		ctx = context;
		openHelper = DBOpenHelper.Instance(context);
	}

	private synchronized DBOpenHelper initDB() {
		return openHelper;
	}

    public void insert(List<DaijiaData> daijialist, int cid) {
        synchronized (opLockStr) {
            try{
                openHelper = initDB();
                SQLiteDatabase db = openHelper.getWritableDatabase();
                String table_name = "daijia";
                // The delete runs before the insert transaction and outside it, so the city's old
                // rows are removed even when the new list is null or empty. Passing a null list
                // simply clears that city.
                String del_sql = "delete from [" + table_name + "] where [cid]=" + cid;

                db.execSQL(del_sql);

                if (daijialist != null && daijialist.size() > 0)
                {
                    String insert_sql = "insert into [" + table_name + "] ([cid], [sourceid], [title], [tel], [startprice], [servciearea], [isrecommend]) values(?, ?, ?, ?, ?, ?, ?)";

                    // The inserts share one transaction, so they are committed together. If one
                    // fails, setTransactionSuccessful is never reached and endTransaction rolls
                    // back every insert from this call.
                    db.beginTransaction();
                    try {
                        for (DaijiaData item : daijialist) {
                            db.execSQL(insert_sql, new Object[] { item.cid, item.sourceid, item.title, item.tel, item.startprice, item.servciearea, item.isrecommend });
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }

                db.close();
            } catch (Exception err){
                err.printStackTrace();
            }
        }
    }
	/**
	 * Copies the current row into DaijiaData. The column and the field are both spelled
	 * servciearea.
	 */
	private synchronized DaijiaData getData(Cursor cursor) {
		DaijiaData daijia = null;

		if (cursor != null) {
			daijia = new DaijiaData();

			daijia.id = cursor.getInt(cursor.getColumnIndex("id"));
			daijia.cid = cursor.getInt(cursor.getColumnIndex("cid"));
			daijia.sourceid = cursor.getInt(cursor.getColumnIndex("sourceid"));
			daijia.title = cursor.getString(cursor.getColumnIndex("title"));
			daijia.tel = cursor.getString(cursor.getColumnIndex("tel"));
			daijia.startprice = cursor.getString(cursor.getColumnIndex("startprice"));
			daijia.servciearea = cursor.getString(cursor.getColumnIndex("servciearea"));
			daijia.isrecommend = cursor.getInt(cursor.getColumnIndex("isrecommend"));
		}

		return daijia;
	}

	public List<DaijiaData> getDaijiaList(int cityid) {
		openHelper = initDB();
		List<DaijiaData> daijialist = null;

		DaijiaData daijia = null;
		synchronized (opLockStr) {
			String table_name = "daijia";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// Sorting by isrecommend descending puts larger values first, for example 1 before 0,
			// and rows with equal values stay in id order. The method returns null when the city
			// has no rows.
			String sql = "select * from [" + table_name + "] where [cid]=" + cityid + " Order By [isrecommend] desc, [id] asc";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				daijia = getData(cursor);
				if (daijia != null) {
					if (daijialist == null) {
						daijialist = new ArrayList<DaijiaData>();
					}

					daijialist.add(daijia);
				}
			}
			cursor.close();

			db.close();
		}
		return daijialist;
	}

}
