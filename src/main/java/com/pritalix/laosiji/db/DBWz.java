/*
 * Keeps traffic violation records per car in the wz_info table of the shared DBOpenHelper
 * database. insert replaces a car's rows by deleting them and adding the whole list in one INSERT
 * ... SELECT ... UNION ALL statement, while clear only deletes. getAllList and getCountNum read
 * the rows back. Every database step runs inside synchronized(opLockStr), the same interned "lock"
 * literal DBWeather locks on, and closes the database before leaving the block.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.WZInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章数据库
 */
public class DBWz {

	/**
	 * Set once in the constructor; initDB only hands it back.
	 */
	DBOpenHelper openHelper = null;
	private static String opLockStr = "lock";
	private Context ctx;

	private synchronized DBOpenHelper initDB()
	{
		return openHelper;
	}

	public DBWz(Context context)
	{
		openHelper = DBOpenHelper.Instance(context);
		ctx = context;
	}

	// 转义SQL字符串中的单引号
	private static String sqlEscape(String s)
	{
		return s == null ? null : s.replace("'", "''");
	}

	public void clear(int carid)
	{
		openHelper = initDB();
		synchronized(opLockStr)
		{
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = "wz_info";

			String del_sql = "delete from [" + table + "] where carid=" + carid;
			db.execSQL(del_sql);

			db.close();
		}
	}

	/**
	 * The delete uses the carid argument, but each inserted row takes its carid from its own item,
	 * so an item with another carid is stored under that car instead.
	 */
	public void insert(List<WZInfoData> list,int carid)
	{
		openHelper = initDB();
		synchronized(opLockStr)
		{
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = "wz_info";

			String del_sql = "delete from [" + table + "] where carid=" + carid;
			db.execSQL(del_sql);

			if(list != null && list.size() > 0)
			{
				String insert_sql = "insert into [" + table + "] ([carid], [time], [add], [violate], [fraction], [money], [code], [status]) ";
				String sql = "";

				for (WZInfoData item : list) {
					// True only before the first row: after it sql holds a new String from
					// String.format, so the rest take the union all branch.
					if(sql == "") {
						// fraction and money are written with %d and stay unquoted; the text
						// columns are escaped and quoted.
						sql = String.format(" select %d, '%s', '%s', '%s', %d, %d, '%s', '%s'", 
								item.carid,
								sqlEscape(item.time),
								sqlEscape(item.add),
								sqlEscape(item.violate),
								item.fraction,
								item.money,
								sqlEscape(item.code),
								sqlEscape(item.status)
								);
					}else{
						sql += String.format(" union all select %d, '%s', '%s', '%s', %d, %d, '%s', '%s'", 
								item.carid,
								sqlEscape(item.time),
								sqlEscape(item.add),
								sqlEscape(item.violate),
								item.fraction,
								item.money,
								sqlEscape(item.code),
								sqlEscape(item.status)
								);
					}
				}

				insert_sql += sql;
				db.execSQL(insert_sql);
			}
			db.close();
		}
	}

	/**
	 * Unlike the weather reader this also copies the row id and carid.
	 */
	private WZInfoData getData(Cursor cursor)
	{
		WZInfoData data = null;
		if(cursor != null)
		{
			data = new WZInfoData();
			data.id = cursor.getInt(cursor.getColumnIndex("id"));
			data.carid = cursor.getInt(cursor.getColumnIndex("carid"));
			data.time =	cursor.getString(cursor.getColumnIndex("time"));
			data.add =	cursor.getString(cursor.getColumnIndex("add"));
			data.violate = cursor.getString(cursor.getColumnIndex("violate"));
			data.fraction =	cursor.getInt(cursor.getColumnIndex("fraction"));
			data.money =	cursor.getInt(cursor.getColumnIndex("money"));
			data.code =	cursor.getString(cursor.getColumnIndex("code"));
			data.status =	cursor.getString(cursor.getColumnIndex("status"));
		}
		return data;
	}

	public List<WZInfoData> getAllList(int carid)
	{
		List<WZInfoData> list = null;
		openHelper = initDB();
		synchronized(opLockStr)
		{
			String table = "wz_info";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// Newest time first, ties broken by the highest id; returns null when the car has no
			// rows.
			String sql = "select * from [" + table + "] where [carid]=" + carid + " order by [time] desc, [id] desc";

			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext())
			{
				WZInfoData data = getData(cursor);
				if(data != null)
				{
					if(list == null)
					{
						list = new ArrayList<WZInfoData>();
					}
					list.add(data);
				}
			}
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * Counts rows across all cars, not for one car.
	 */
	public int getCountNum()
	{
		openHelper = initDB();
		int num = 0;
		synchronized(opLockStr)
		{
			String table = "wz_info";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			String sql = "select count(*) as num from " + table;
			Cursor cursor = db.rawQuery(sql, null);
			// count(*) always yields exactly one row, so moving to the first row needs no check.
			cursor.moveToFirst();
			num = cursor.getInt(cursor.getColumnIndex("num"));
			cursor.close();
			db.close();
		}
		return num;
	}
}
