/*
 * Stores, lists and deletes system notification rows in the sysnotify table through the shared
 * helper. Each call holds the same interned "lock" monitor as the other DB* classes and closes the
 * database before it returns. getData turns the cursor's current row into a SystemNotifyData for
 * getAllList.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.SystemNotifyData;

import java.util.ArrayList;
import java.util.List;

public class DBSytemNotify {
	DBOpenHelper openHelper;
	private Context ctx;
	private static String opLockStr = "lock";

	private synchronized DBOpenHelper initDB()
	{
		return openHelper;
	}

	public DBSytemNotify(Context ctx)
	{
		this.ctx = ctx;
		openHelper = DBOpenHelper.Instance(ctx);
	}

	public void insert(SystemNotifyData notifydata)
	{
		openHelper = initDB();

		synchronized (opLockStr) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = DBOpenHelper.TABLE_SYSTEM_NOTIFY;

			// The title is written to the column spelled titile, which matches the schema and
			// getData.
			String sql = "insert into [" + table + "] ([titile], [content]) values(?, ?)";
			db.execSQL(sql, new Object[]{notifydata.title, notifydata.content});

			db.close();
		}
	}

	private SystemNotifyData getData(Cursor cursor)
	{
		SystemNotifyData data =  null;
		if(cursor != null)
		{
			data = new SystemNotifyData();
			data.id = cursor.getInt(cursor.getColumnIndex("id"));
			data.title = cursor.getString(cursor.getColumnIndex("titile"));
			data.content = cursor.getString(cursor.getColumnIndex("content"));
		}

		return data;
	}

	public List<SystemNotifyData> getAllList()
	{
		// The list stays null unless at least one row is read, so an empty table gives the caller
		// null rather than an empty list.
		List<SystemNotifyData> datalist = null;

		openHelper = initDB();

		synchronized (opLockStr)
		{
			String table = DBOpenHelper.TABLE_SYSTEM_NOTIFY;
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// Sorting by descending id puts the most recently inserted rows first.
			String sql = "select * from [" + table + "] order by [id] desc" ;
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext())
			{
				SystemNotifyData data = getData(cursor);
				if (data != null)
				{
					if(datalist == null)
						datalist = new ArrayList<>();

					datalist.add(data);
				}
			}

			cursor.close();
			db.close();
		}

		return datalist;
	}

	public void delete(int id)
	{
		openHelper = initDB();
		synchronized (opLockStr)
		{
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = DBOpenHelper.TABLE_SYSTEM_NOTIFY;
			String sql = "delete from [" + table + "]  where [id]=?";

			// An id of -1 deletes every row. Any other value deletes at most the one row with that
			// id.
			if (id == -1)
			{
				sql = "delete from [" + table + "]";
				db.execSQL(sql);
			}
			else
				db.execSQL(sql, new Object[]{id});

			db.close();
		}
	}
}
