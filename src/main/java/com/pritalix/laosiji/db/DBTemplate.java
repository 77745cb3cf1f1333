/*
 * Keeps one template row per cid in wz_template. insert replaces a cid's row by deleting it and
 * then inserting, getTemplateInfo reads it back, and the two update methods change the template or
 * parse column in place. Every call holds the shared "lock" monitor used by the other DB* classes
 * and closes the database before returning.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.WZTemplateData;

public class DBTemplate {
	DBOpenHelper openHelper;
	private Context ctx;
	private static String opLockStr = "lock";

	private synchronized DBOpenHelper initDB()
	{
		return openHelper;
	}

	public DBTemplate(Context ctx)
	{
		openHelper = DBOpenHelper.Instance(ctx);
		this.ctx = ctx;
	}

	public void insert(WZTemplateData data)
	{
		// A null data is ignored without touching the database.
		if(data != null) {
			openHelper = initDB();

			synchronized (opLockStr) {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				String table = DBOpenHelper.TABLE_WZ_TEMPLATE;

				// The table has no key, so deleting first is what keeps this path at one row per
				// cid.
				String del_sql = "delete from [" + table + "] where [cid]=" + data.cid;
				db.execSQL(del_sql);

				String sql = "insert into [" + table + "] ([cid], [template], [parse]) values(?, ?, ?)";
				db.execSQL(sql, new Object[]{data.cid, data.template, data.parse});

				db.close();
			}
		}
	}

	private WZTemplateData getData(Cursor cursor)
	{
		WZTemplateData data =  null;
		if(cursor != null)
		{
			data = new WZTemplateData();
			data.cid = cursor.getInt(cursor.getColumnIndex("cid"));
			data.template = cursor.getString(cursor.getColumnIndex("template"));
			data.parse = cursor.getString(cursor.getColumnIndex("parse"));
		}

		return data;
	}

	public WZTemplateData getTemplateInfo(int cid)
	{
		openHelper = initDB();

		WZTemplateData data = null;

		synchronized (opLockStr)
		{
			String table = DBOpenHelper.TABLE_WZ_TEMPLATE;
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// cid is an int, so only a number is joined into the SQL. The method returns the first
			// matching row, or null if there is none.
			String sql = "select * from [" + table + "] where [cid]=" + cid;
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor.moveToNext())
			{
				data = getData(cursor);
			}

			cursor.close();
			db.close();
		}

		return data;
	}

	public void updateByTemplate(int cid, String template)
	{
		openHelper = initDB();
		synchronized (opLockStr)
		{
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = DBOpenHelper.TABLE_WZ_TEMPLATE;
			// UPDATE changes only a row that already exists. For a cid with no row nothing is
			// written, so insert must have run for that cid first.
			String sql = "update [" + table + "]  set [template]=? where [cid]=?";
			db.execSQL(sql, new Object[]{template, cid});

			db.close();
		}
	}

	public void updateByParse(int cid, String parse)
	{
		openHelper = initDB();
		synchronized (opLockStr)
		{
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = DBOpenHelper.TABLE_WZ_TEMPLATE;
			String sql = "update [" + table + "]  set [parse]=? where [cid]=?";
			db.execSQL(sql, new Object[]{parse, cid});

			db.close();
		}
	}

	/**
	 * Removes every row for this cid, after which getTemplateInfo returns null for it.
	 */
	public void delete(int cid)
	{
		openHelper = initDB();
		synchronized (opLockStr)
		{
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = DBOpenHelper.TABLE_WZ_TEMPLATE;
			String sql = "delete from [" + table + "]  where [cid]=?";
			db.execSQL(sql, new Object[]{cid});

			db.close();
		}
	}
}
