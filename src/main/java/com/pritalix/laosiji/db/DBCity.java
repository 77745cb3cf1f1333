/*
 * Keeps the city list in the city table. init replaces the whole table from a CityData list, and
 * the query methods read rows back into CityData through getData. Every query keeps only rows
 * whose pid is greater than 0, and the list queries return null rather than an empty list when no
 * row matches. Work runs under the shared "lock" monitor, and each method closes the database
 * after its work.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.CityData;

import java.util.ArrayList;
import java.util.List;

public class DBCity {
	private static String opLockStr = "lock";
	private Context ctx;
	DBOpenHelper openHelper;

	public DBCity(Context context) {
		ctx = context;
		openHelper = DBOpenHelper.Instance(context);
	}

	private synchronized DBOpenHelper initDB() {
		return openHelper;
	}

	public void init(List<CityData> citylist) {
		// A null or empty list returns before any delete, so the cities already stored stay in
		// place.
		if (citylist == null || citylist.size() <= 0) {
			return;
		}

		openHelper = initDB();
		synchronized (opLockStr) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table_name = "city";
			String del_sql = "delete from [" + table_name + "]";

			// The ten placeholders follow the column order, and the short column is filled from
			// shortname.
			String insert_sql = "insert into [" + table_name + "] ([id], [pid], [name], [short], [seq], [zxs], [hot], [index], [py_index], [py]) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			// The delete and the inserts are committed together, all or nothing, so a failed insert
			// keeps the old cities.
			db.beginTransaction();
			try {
				db.execSQL(del_sql);
				for (CityData city : citylist) {
					db.execSQL(insert_sql, new Object[] { city.id, city.pid, city.name, city.shortname, city.seq, city.zxs, city.hot, city.index, city.py_index, city.py });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Maps the current row to CityData and reads the short column into shortname. It expects a
	 * cursor over full city rows, as the select * queries provide.
	 */
	private CityData getData(Cursor cursor) {
		CityData city = null;

		if (cursor != null) {
			city = new CityData();

			city.id = cursor.getInt(cursor.getColumnIndex("id"));
			city.pid = cursor.getInt(cursor.getColumnIndex("pid"));
			city.name = cursor.getString(cursor.getColumnIndex("name"));
			city.shortname = cursor.getString(cursor.getColumnIndex("short"));
			city.seq = cursor.getInt(cursor.getColumnIndex("seq"));
			city.zxs = cursor.getInt(cursor.getColumnIndex("zxs"));
			city.hot = cursor.getInt(cursor.getColumnIndex("hot"));
			city.index = cursor.getString(cursor.getColumnIndex("index"));
			city.py_index = cursor.getString(cursor.getColumnIndex("py_index"));
			city.py = cursor.getString(cursor.getColumnIndex("py"));
		}

		return city;
	}

	public List<CityData> getAllList() {
		List<CityData> citylist = null;
		openHelper = initDB();

		CityData line = null;
		synchronized (opLockStr) {
			String table_name = "city";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			String sql = "select * from [" + table_name + "] where [pid]>0 order by [index] asc";
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				line = getData(cursor);
				if (line != null) {
					if (citylist == null) {
						citylist = new ArrayList<CityData>();
					}

					citylist.add(line);
				}
			}

			cursor.close();
			db.close();
		}
		return citylist;
	}

	public List<CityData> getCityListByIds(String str_ids) { // 根据id号获取城市对象
		List<CityData> citylist = null;
		openHelper = initDB();

		CityData line = null;
		synchronized (opLockStr) {
			String table_name = "city";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// str_ids is pasted into the in(...) list as given, so it must already be a
			// comma-separated list of ids such as "3,7,12". Rows come back in index order, not in
			// the order the ids were listed.
			String sql = "select * from [" + table_name + "] where [pid]>0 and [id] in(" + str_ids + ") order by [index] asc";
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				line = getData(cursor);
				if (line != null) {
					if (citylist == null) {
						citylist = new ArrayList<CityData>();
					}

					citylist.add(line);
				}
			}

			cursor.close();
			db.close();
		}
		return citylist;
	}

	public List<CityData> getZXSList() { // 获取直辖市
		List<CityData> citylist = null;
		openHelper = initDB();

		CityData line = null;
		synchronized (opLockStr) {
			String table_name = "city";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// Only rows with zxs=1, ordered by id.
			String sql = "select * from [" + table_name + "] where [pid]>0 and [zxs]=1 order by [id] asc";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				line = getData(cursor);
				if (line != null) {
					if (citylist == null) {
						citylist = new ArrayList<CityData>();
					}

					citylist.add(line);
				}
			}

			cursor.close();
			db.close();
		}
		return citylist;
	}

	public List<CityData> getHotList() { // 获取热门城市
		openHelper = initDB();
		List<CityData> citylist = null;

		CityData city = null;
		synchronized (opLockStr) {
			String table_name = "city";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// Only rows with hot=1, ordered by id.
			String sql = "select * from [" + table_name + "] where [pid]>0 and [hot]=1 order by [id] asc";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				city = getData(cursor);
				if (city != null) {
					if (citylist == null) {
						citylist = new ArrayList<CityData>();
					}

					citylist.add(city);
				}
			}
			cursor.close();

			db.close();
		}
		return citylist;
	}

	public CityData getCity(int id) {
		CityData city = null;
		synchronized (opLockStr) {
			// Any exception is printed and swallowed, which leaves city null. A failed query
			// therefore looks the same as an unknown id.
			try {
				openHelper = initDB();
				String table_name = "city";
				SQLiteDatabase db = openHelper.getReadableDatabase();
				String sql = "select * from [" + table_name + "] where [pid]>0 and [id]=" + id;
				Cursor cursor = db.rawQuery(sql, null);

				// getCount is checked before moveToFirst, so when no row matches the method
				// returns null.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					city = getData(cursor);
				}

				cursor.close();
				db.close();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return city;
	}

	public CityData getCity(String name) {
		openHelper = initDB();
		CityData city = null;
		synchronized (opLockStr) {
			String table_name = "city";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			String sql = "select * from [" + table_name + "] where [pid]>0 and [name]=?";
			// The name must match exactly. If several rows share it, the first row the cursor
			// gives is returned, and a null name is sent as the text "null".
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				city = getData(cursor);
			}

			cursor.close();
			db.close();
		}
		return city;
	}

}
