/*
 * Stores car records in the wz_carinfo table and reads them back with extra per-car figures. Every
 * read joins each car to its city name in the city table and adds totals counted from the car's
 * wz_info rows, and getData copies these into WZCarData along with the stored columns. Deleting a
 * car removes its wz_info rows first and then the car row. Each public method takes the helper
 * from DBOpenHelper.Instance, does its SQL while holding the shared "lock" monitor, and closes the
 * database before it returns.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.WZCarData;

import java.util.ArrayList;
import java.util.List;

public class DBCar {
	/**
	 * Java interns string literals, so this field is the same object as the "lock" fields of
	 * DBCity, DBDaijia and DBDynamicModule. Synchronizing on it makes the database work of all
	 * four classes run one call at a time.
	 */
	private static String opLockStr = "lock";
	Context ctx;
	DBOpenHelper openHelper;

	public DBCar(Context context) {
		ctx = context;
		openHelper = DBOpenHelper.Instance(context);
	}

	/**
	 * Returns the helper that the constructor stored. Each caller assigns the result back to
	 * openHelper before it opens the database.
	 */
	private synchronized DBOpenHelper initDB() {
		return openHelper;
	}

	public void insert(WZCarData car) {
		openHelper = initDB();

		synchronized (opLockStr) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table_name = "wz_carinfo";

			// The id column is not listed, so its value comes from the table definition. The
			// fifteen placeholders are bound in the same order as the column list.
			String sql = "insert into [" + table_name
					+ "] ([sourceid], [uid], [pid], [cid], [dcid], [carnum], [ecarbelong], [ecarpart], [enginenum], [ecartype], [evin], [ecarowner], [eusername], [epassword], [recordnumber]) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			db.execSQL(sql, new Object[] { car.sourceid, car.uid, car.pid, car.cid, car.dcid, car.carnum, car.ecarbelong, car.ecarpart, car.enginenum, car.ecartype, car.evin, car.ecarowner, car.eusername, car.epassword, car.recordnumber });

			db.close();
		}
	}

	public synchronized void update(WZCarData car) {
		openHelper = initDB();

		synchronized (opLockStr) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table_name = "wz_carinfo";

			// Rewrites every stored column except sourceid and uid, and finds the row by car.id.
			// The id is bound last so that it fills the where placeholder.
			String sql = "update [" + table_name + "] "
					+ " set [pid]=?, [cid]=?, [dcid]=?, [carnum]=?, [ecarbelong]=?, [ecarpart]=?, [enginenum]=?, [ecartype]=?, [evin]=?, [ecarowner]=?, [eusername]=?, [epassword]=?, [recordnumber]=? "
					+ " where [id]=?";

			db.execSQL(sql, new Object[] { car.pid, car.cid, car.dcid, car.carnum, car.ecarbelong, car.ecarpart, car.enginenum, car.ecartype, car.evin, car.ecarowner, car.eusername, car.epassword, car.recordnumber, car.id });

			db.close();
		}
	}

	public void delete(int carid) {
		openHelper = initDB();

		synchronized (opLockStr) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table_wz_car = "wz_carinfo";
			String table_wz_info = "wz_info";

			// The car's wz_info rows, found through carid, are deleted before the car row itself,
			// so they go together with the car.
			String sql = "delete from [" + table_wz_info + "] where [carid]=?";
			db.execSQL(sql, new Object[] { carid });

			sql = "delete from [" + table_wz_car + "] where [id]=?";
			db.execSQL(sql, new Object[] { carid });

			db.close();
		}
	}

	public void delete(int carid, int id) {
		openHelper = initDB();

		synchronized (opLockStr) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table_wz_info = "wz_info";
			// Removes one wz_info row, and only when it belongs to the given car. The car record
			// stays.
			String sql = "delete from [" + table_wz_info + "] where [carid]=? and [id]=?";
			db.execSQL(sql, new Object[] { carid, id });

			db.close();
		}
	}

	/**
	 * Builds a WZCarData from the cursor's current row. Besides the wz_carinfo columns it reads
	 * cityname, num, fraction and money, which only the joined queries in this class produce, so
	 * the cursor must come from one of them.
	 */
	private WZCarData getData(Cursor cursor) {
		WZCarData wzcar = null;

		if (cursor != null) {
			wzcar = new WZCarData();

			wzcar.id = cursor.getInt(cursor.getColumnIndex("id"));
			wzcar.sourceid = cursor.getInt(cursor.getColumnIndex("sourceid"));
			wzcar.uid = cursor.getInt(cursor.getColumnIndex("uid"));
			wzcar.pid = cursor.getInt(cursor.getColumnIndex("pid"));
			wzcar.cid = cursor.getInt(cursor.getColumnIndex("cid"));
			wzcar.dcid = cursor.getInt(cursor.getColumnIndex("dcid"));
			wzcar.carnum = cursor.getString(cursor.getColumnIndex("carnum"));
			wzcar.ecarbelong = cursor.getString(cursor.getColumnIndex("ecarbelong"));
			wzcar.ecarpart = cursor.getString(cursor.getColumnIndex("ecarpart"));
			wzcar.enginenum = cursor.getString(cursor.getColumnIndex("enginenum"));
			wzcar.ecartype = cursor.getString(cursor.getColumnIndex("ecartype"));
			wzcar.evin = cursor.getString(cursor.getColumnIndex("evin"));
			wzcar.ecarowner = cursor.getString(cursor.getColumnIndex("ecarowner"));
			wzcar.eusername = cursor.getString(cursor.getColumnIndex("eusername"));
			wzcar.epassword = cursor.getString(cursor.getColumnIndex("epassword"));
			wzcar.recordnumber = cursor.getString(cursor.getColumnIndex("recordnumber"));

			wzcar.cityname = cursor.getString(cursor.getColumnIndex("cityname"));// 扩展字段，从city表中读取
			wzcar.num = cursor.getInt(cursor.getColumnIndex("num"));// 扩展字段，从wz_info表中统计
			wzcar.fraction = cursor.getInt(cursor.getColumnIndex("fraction"));// 扩展字段，从wz_info表中统计
			wzcar.money = cursor.getInt(cursor.getColumnIndex("money"));// 扩展字段，从wz_info表中统计
		}

		return wzcar;
	}

	public List<WZCarData> getAllList() {
		openHelper = initDB();
		List<WZCarData> carlist = null;

		WZCarData car = null;
		synchronized (opLockStr) {
			String table_wz_carinfo = "wz_carinfo";
			String table_city = "city";
			String table_wz_info = "wz_info";

			SQLiteDatabase db = openHelper.getReadableDatabase();
			// The left join on cid keeps cars that have no matching city. num counts all of the
			// car's wz_info rows, while fraction and money add up only non-negative values. For
			// example, rows with fraction 3, -1 and 2 give num 3 and fraction 5.
			String sql = "select a.*, b.[name] as [cityname], (select count(*) from [" + table_wz_info + "] where [carid]=a.[id]) as [num], (select sum([fraction]) from [" + table_wz_info + "] where [carid]=a.[id] and [fraction]>=0) as [fraction], (select sum([money]) from [" + table_wz_info
					+ "] where [carid]=a.[id] and [money]>=0) as [money] " + " from [" + table_wz_carinfo + "] as a left join [" + table_city + "] b on b.[id]=a.[cid] Order By a.[id] asc";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				car = getData(cursor);
				if (car != null) {
					// The list is created when the first row arrives, so an empty table returns
					// null, not an empty list.
					if (carlist == null) {
						carlist = new ArrayList<WZCarData>();
					}
					carlist.add(car);
				}
			}
			cursor.close();

			db.close();
		}
		return carlist;
	}

	public WZCarData getCar(String ecarpart) {
		openHelper = initDB();

		WZCarData car = null;
		synchronized (opLockStr) {
			String table_wz_carinfo = "wz_carinfo";
			String table_city = "city";
			String table_wz_info = "wz_info";

			SQLiteDatabase db = openHelper.getReadableDatabase();
			// ecarpart is matched through a bound parameter. If several cars share it, descending
			// id order makes the one with the highest id the result. A null argument is sent as
			// the text "null" by String.valueOf.
			String sql = "select a.*, b.[name] as [cityname], (select count(*) from [" + table_wz_info + "] where [carid]=a.[id]) as [num], (select sum([fraction]) from [" + table_wz_info + "] where [carid]=a.[id] and [fraction]>=0) as [fraction], (select sum([money]) from [" + table_wz_info
					+ "] where [carid]=a.[id] and [money]>=0) as [money] " + " from [" + table_wz_carinfo + "] as a left join [" + table_city + "] b on b.[id]=a.[cid]" + " where a.[ecarpart]=?" + " Order By a.[id] desc";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(ecarpart) });
			if (cursor.moveToNext()) {
				car = getData(cursor);
			}
			cursor.close();

			db.close();
		}
		return car;
	}

	public WZCarData getCar(int carid) {
		openHelper = initDB();
		synchronized (opLockStr) {
			WZCarData car = null;
			try {
				String table_wz_carinfo = "wz_carinfo";
				String table_city = "city";
				String table_wz_info = "wz_info";

				SQLiteDatabase db = openHelper.getReadableDatabase();
				// carid is written into the SQL text as a number, and at most one row is read.
				String sql = "select a.*, b.[name] as [cityname], (select count(*) from [" + table_wz_info + "] where [carid]=a.[id]) as [num], (select sum([fraction]) from [" + table_wz_info + "] where [carid]=a.[id] and [fraction]>=0) as [fraction], (select sum([money]) from [" + table_wz_info
						+ "] where [carid]=a.[id] and [money]>=0) as [money] " + " from [" + table_wz_carinfo + "] as a left join [" + table_city + "] b on b.[id]=a.[cid]" + " where a.[id]=" + carid;
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					car = getData(cursor);
				}
				cursor.close();

				db.close();
			} catch (Exception err) {
				err.printStackTrace();
				car = null;
			}
			return car;
		}
	}

	public WZCarData getNewCar() {
		openHelper = initDB();

		WZCarData car = null;
		synchronized (opLockStr) {
			String table_wz_carinfo = "wz_carinfo";
			String table_city = "city";
			String table_wz_info = "wz_info";

			SQLiteDatabase db = openHelper.getReadableDatabase();
			// Descending id with limit 1 returns the car with the largest id, or null when the
			// table is empty.
			String sql = "select a.*, b.[name] as [cityname], (select count(*) from [" + table_wz_info + "] where [carid]=a.[id]) as [num], (select sum([fraction]) from [" + table_wz_info + "] where [carid]=a.[id] and [fraction]>=0) as [fraction], (select sum([money]) from [" + table_wz_info
					+ "] where [carid]=a.[id] and [money]>=0) as [money] " + " from [" + table_wz_carinfo + "] as a left join [" + table_city + "] b on b.[id]=a.[cid]" + " Order by a.[id] desc limit 1";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				car = getData(cursor);
			}
			cursor.close();
			db.close();
		}
		return car;
	}

}
