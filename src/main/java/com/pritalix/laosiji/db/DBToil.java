/*
 * Saves and reads per-city price rows in the toil table. insert replaces a city's rows with the
 * given list in one multi-row statement, and getAllList reads them back in date order. getLimit
 * picks one item from such a list by date and doesn't touch the database. The database calls hold
 * the same interned "lock" monitor as the other DB* classes.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.ToilData;

import java.util.ArrayList;
import java.util.List;

public class DBToil {
	DBOpenHelper openHelper;
	private Context ctx;
	private static String opLockStr = "lock";

	private synchronized DBOpenHelper initDB()
	{
		return openHelper;
	}

	public DBToil(Context ctx)
	{
		openHelper = DBOpenHelper.Instance(ctx);
		this.ctx = ctx;
	}

	// 转义单引号，避免拼接SQL时被注入
	private static String escape(String value)
	{
		// Doubling each single quote keeps the value inside its '...' literal; for example, it's
		// becomes it''s. A null stays null, which String.format prints as null, so it is stored as
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}

	public void insert(List<ToilData> list, int cityid)
	{
		synchronized (opLockStr) {
			try {
				// 插入list数据到数据库
				if (list != null && list.size() > 0) {
					openHelper = initDB();
					SQLiteDatabase db = openHelper.getWritableDatabase();
					String table = DBOpenHelper.TABLE_TOIL;

					// 插入新数据前，需要把曾经已经保存过的相同CID信息 删除
					String del_sql = "delete from [" + table + "] where [cid]=" + cityid;
					db.execSQL(del_sql);

					String insert_sql = "insert into [" + table + "] ([cid], [date], [o90], [o93], [o97], [o0]) ";
					String sql = "";
					for (ToilData t : list) {
						// sql starts as the interned empty literal, so this reference test is true
						// only until the first formatted string is assigned. For cityid 5 and two
						// items, the statement becomes insert ... select 5, 'd1', ... union all
						// select 5, 'd2', ...
						if (sql == "") {
							sql = String.format(" select %d, '%s', '%s', '%s', '%s', '%s'", cityid, escape(t.date), escape(t.o90), escape(t.o93), escape(t.o97), escape(t.o0));
						} else {
							sql += String.format(" union all select %d, '%s', '%s', '%s', '%s', '%s'", cityid, escape(t.date), escape(t.o90), escape(t.o93), escape(t.o97), escape(t.o0));
						}
					}

					insert_sql = insert_sql + sql;
					db.execSQL(insert_sql);

					db.close();
				}
			}catch (Exception err )  {
				err.printStackTrace();
			}
		}
	}

	private ToilData getData(Cursor cursor)
	{
		ToilData data =  null;
		if(cursor != null)
		{
			data = new ToilData();
			data.date = cursor.getString(cursor.getColumnIndex("date"));
			data.o90 = cursor.getString(cursor.getColumnIndex("o90"));
			data.o93 = cursor.getString(cursor.getColumnIndex("o93"));
			data.o97 = cursor.getString(cursor.getColumnIndex("o97"));
			data.o0 = cursor.getString(cursor.getColumnIndex("o0"));
		}

		return data;
	}

	public List<ToilData> getAllList(int cityid)
	{
		List<ToilData> datas = null;

		synchronized (opLockStr)
		{
			try {
				openHelper = initDB();
				String table = DBOpenHelper.TABLE_TOIL;
				SQLiteDatabase db = openHelper.getReadableDatabase();
				String sql = "select * from [" + table + "] where [cid]=" + cityid + " order by [date] asc";
				Cursor cursor = db.rawQuery(sql, null);

				while (cursor.moveToNext())
				{
					ToilData data = getData(cursor);
					if (data != null)
					{
						if (datas == null)
							datas = new ArrayList<>();
						datas.add(data);
					}
				}

				cursor.close();
				db.close();
			}catch(Exception err)
			{
				err.printStackTrace();
			}
		}

		// Returns null both when the city has no rows and when the query threw.
		return datas;
	}

	public ToilData getLimit(List<ToilData> list, String date)
	{
		ToilData info = null;

		if (list != null && list.size() > 0)
		{
			for(ToilData item : list)
			{
				// Returns the first item whose date equals the argument, or null when nothing
				// matches or the list is null or empty.
				if(item.date.equals(date))
				{
					info = item;
					break;
				}
			}
		}

		return info;
	}
}
