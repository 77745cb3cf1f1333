/*
 * Keeps DynamicModuleData entries in the dynamic_module table, and also inserts single rows into
 * and deletes rows from the notifynews table. The list insert replaces the whole dynamic_module
 * table and gives every new row the supplied cid. getAllList then reads back the rows for one cid
 * through getData. All methods hold the shared "lock" monitor while they use the database.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.DynamicModuleData;

import java.util.ArrayList;
import java.util.List;

public class DBDynamicModule {
	private static String opLockStr = "lock";
	private Context ctx;
	DBOpenHelper openHelper;

	public DBDynamicModule(Context context) {
		ctx = context;
		openHelper = DBOpenHelper.Instance(context);
	}

	private synchronized DBOpenHelper initDB() {
		return openHelper;
	}

	public void insert(DynamicModuleData data, int cid) {
		openHelper = initDB();
		synchronized (opLockStr) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table_name = "notifynews";
			// Adds a single row of cid, tag and title to notifynews.
			String sql = "insert into [" + table_name + "] ([cid], [tag], [title]) values(?, ?, ?)";
			db.execSQL(sql, new Object[] { cid, data.tag, data.title });
			db.close();
		}
	}

	public void insert(List<DynamicModuleData> modulelist, int cid) {
		synchronized (opLockStr) {
			try {
				openHelper = initDB();
				SQLiteDatabase db = openHelper.getWritableDatabase();
				String table_name = "dynamic_module";
				// Both branches delete every dynamic_module row, whatever its cid. After this call
				// the table holds only the given list, all under one cid, and an empty or null
				// list leaves it empty.
				if (modulelist != null && modulelist.size() > 0) {
					String del_sql = "delete from [" + table_name + "]";
					db.execSQL(del_sql);

					String insert_sql = "insert into [" + table_name + "] ([cid], [tag], [title]) values(?, ?, ?)";

					// The inserts are committed together, and a failing insert rolls all of them
					// back. The delete above has already run outside this transaction.
					db.beginTransaction();
					try {
						for (DynamicModuleData l : modulelist) {
							db.execSQL(insert_sql, new Object[] { cid, l.tag, l.title });
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				} else {
					String del_sql = "delete from [" + table_name + "]";
					db.execSQL(del_sql);
				}

				db.close();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	/**
	 * Reads only tag and title and ignores the row's other columns.
	 */
	private DynamicModuleData getData(Cursor cursor) {
		DynamicModuleData data = null;
		if (cursor != null) {
			data = new DynamicModuleData();
			data.tag = cursor.getInt(cursor.getColumnIndex("tag"));
			data.title = cursor.getString(cursor.getColumnIndex("title"));
		}
		return data;
	}

	public List<DynamicModuleData> getAllList(int cityid) {
		openHelper = initDB();
		List<DynamicModuleData> modulelist = null;
		synchronized (opLockStr) {
			String table_name = "dynamic_module";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// cityid is written into the SQL as a number. The method returns null when no row has
			// that cid.
			String sql = "select * from [" + table_name + "] where [cid]=" + cityid;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				DynamicModuleData data = getData(cursor);
				if (data != null) {
					if (modulelist == null) {
						modulelist = new ArrayList<DynamicModuleData>();
					}
					modulelist.add(data);
				}
			}
			cursor.close();
			db.close();
		}
		return modulelist;
	}

	public void delete(int id) {
		openHelper = initDB();

		synchronized (opLockStr) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table_name = "notifynews";
			String sql = "delete from [" + table_name + "]  where [id]=?";

			// An id of -1 deletes every notifynews row. Any other value deletes only the row with
			// that id, if it exists.
			if (id == -1) {
				sql = "delete from [" + table_name + "]";
				db.execSQL(sql);
			} else {
				db.execSQL(sql, new Object[] { id });
			}

			db.close();
		}
	}
}
