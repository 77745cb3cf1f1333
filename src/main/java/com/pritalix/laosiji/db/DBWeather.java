/*
 * Stores and reads per-city weather rows in the weather table of the shared DBOpenHelper database,
 * and offers in-memory helpers over the lists those reads return. insert replaces all rows of a
 * city by deleting them and then adding the whole list in one INSERT ... SELECT ... UNION ALL
 * statement. getAllList reads the rows back sorted by their date text. getTodayDate, getWeather
 * and removeToadyWeather then work on such a list to pick the day to show and the later days.
 * Every database step runs inside synchronized(opLockStr) and closes the database it opened.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.WeatherData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBWeather {

	/**
	 * Set from DBOpenHelper.Instance in the constructor; initDB only returns it, so the
	 * reassignments from initDB leave it unchanged.
	 */
	DBOpenHelper openHelper = null;
	/**
	 * String literals are interned, so every class that synchronizes on the literal "lock", DBWz
	 * included, shares this one monitor.
	 */
	private static String opLockStr = "lock";
	private Context ctx;

	private synchronized DBOpenHelper initDB()
	{
		return openHelper;
	}

	public DBWeather(Context context)
	{
		openHelper = DBOpenHelper.Instance(context);
		ctx = context;
	}

	// 转义SQL字符串中的单引号
	private static String sqlEscape(String s)
	{
		// Doubles single quotes so a value can sit inside a '...' literal; null stays null, and
		// String.format then writes the text null between the quotes.
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Replaces every row for cityid with wlist, and a null or empty list only deletes. Any
	 * exception is printed and swallowed, so callers get no sign of failure.
	 */
	public void insert(List<WeatherData> wlist,int cityid)
	{
		synchronized(opLockStr)
		{
			try {
				openHelper = initDB();
				SQLiteDatabase db = openHelper.getWritableDatabase();
				String table = "weather";

				if(wlist != null && wlist.size() > 0)
				{
					// Deleting first keeps repeated calls for the same city from piling up
					// duplicate days.
					String del_sql = "delete from [" + table + "] where [cid]=" + cityid;
					db.execSQL(del_sql);

					String insert_sql = "insert into [" + table + "] ([cid], [date], [temp], [weather], [img1], [img2], [img1_title], [img2_title], [wind], [fl], [xc]) ";
					String sql = "";

					for (WeatherData w : wlist) {
						// Reference comparison holds only while sql is still the starting literal;
						// the String.format result is a new object, so later items take the union
						// branch. Three items give " select ... union all select ... union all
						// select ...", inserting three rows in one statement.
						if(sql == "")
							sql = String.format(" select %d, '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s'", cityid, sqlEscape(w.date), sqlEscape(w.temp), sqlEscape(w.weather), sqlEscape(w.img1), sqlEscape(w.img2), sqlEscape(w.img1_title), sqlEscape(w.img2_title), sqlEscape(w.wind), sqlEscape(w.fl), sqlEscape(w.xc));
						else
							sql += String.format(" union all select %d, '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s'", cityid, sqlEscape(w.date), sqlEscape(w.temp), sqlEscape(w.weather), sqlEscape(w.img1), sqlEscape(w.img2), sqlEscape(w.img1_title), sqlEscape(w.img2_title), sqlEscape(w.wind), sqlEscape(w.fl), sqlEscape(w.xc));
					}

					insert_sql += sql;
					db.execSQL(insert_sql);
				}
				else
				{
					String del_sql = "delete from [" + table + "] where [cid]=" + cityid;
					db.execSQL(del_sql);
				}
				db.close();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	/**
	 * Reads the current cursor row by column name; cid is not copied into WeatherData.
	 */
	private WeatherData getData(Cursor cursor)
	{
		WeatherData data = null;
		if(cursor != null)
		{
			data = new WeatherData();
			data.date = cursor.getString(cursor.getColumnIndex("date"));
			data.temp = cursor.getString(cursor.getColumnIndex("temp"));
			data.weather = cursor.getString(cursor.getColumnIndex("weather"));
			data.img1 = cursor.getString(cursor.getColumnIndex("img1"));
			data.img2 = cursor.getString(cursor.getColumnIndex("img2"));
			data.img1_title = cursor.getString(cursor.getColumnIndex("img1_title"));
			data.img2_title = cursor.getString(cursor.getColumnIndex("img2_title"));
			data.wind = cursor.getString(cursor.getColumnIndex("wind"));
			data.fl = cursor.getString(cursor.getColumnIndex("fl"));
			data.xc = cursor.getString(cursor.getColumnIndex("xc"));
		}
		return data;
	}

	/**
	 * Returns null, not an empty list, when the city has no rows; sorting is on the date text,
	 * which follows calendar order for yyyy-MM-dd values.
	 */
	public List<WeatherData> getAllList(int cityid)
	{
		List<WeatherData> list = null;
		openHelper = initDB();
		synchronized(opLockStr)
		{
			String table = "weather";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			String sql = "select * from [" + table + "] where [cid]=" + cityid + " order by [date] asc";

			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext())
			{
				WeatherData data = getData(cursor);
				if(data != null)
				{
					if(list == null)
					{
						list = new ArrayList<WeatherData>();
					}
					list.add(data);
				}
			}
			cursor.close();
			db.close();
		}
		return list;
	}

	public List<WeatherData> getAllList(int cityid, String date)
	{
		List<WeatherData> list = null;
		openHelper = initDB();
		synchronized(opLockStr)
		{
			String table = "weather";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// Rows are kept when their date text is not before date, compared as strings, so date
			// should use the same yyyy-MM-dd shape.
			String sql = "select * from [" + table + "] where [cid]=" + cityid + " and [date]>='" + sqlEscape(date) + "' order by [date] asc";

			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext())
			{
				WeatherData data = getData(cursor);
				if(data != null)
				{
					if(list == null)
					{
						list = new ArrayList<WeatherData>();
					}
					list.add(data);
				}
			}
			cursor.close();
			db.close();
		}
		return list;
	}

	//获取当天日期
	public String getTodayDate(List<WeatherData> list)
	{
		// Falls back to the first list entry when today's date is absent; with a list from
		// getAllList that is the earliest stored day.
		String d = Function.getCurrDate("yyyy-MM-dd");
		if (list != null && list.size() > 0)
		{
			boolean isExist = false;
			for(WeatherData item:list)
			{
				if(item.date.equals(d))
				{
					isExist = true;
					break;
				}
			}
			if(!isExist)
			{
				// 不存在当天数据时，则取第一条记录的日期
				if(!TextUtils.isEmpty(list.get(0).date))
					d = list.get(0).date;
			}
		}
		return d;
	}

	
	/**
	 * Linear search for the first item whose date text equals date; null when there is none or the
	 * list is empty.
	 */
	public WeatherData getWeather(List<WeatherData> list, String date)
	{
		WeatherData weather = null;
		if (list != null && list.size() > 0)
		{
			for(WeatherData item:list)
			{
				if(item.date.equals(date))
				{
					weather = item;
					break;
				}
			}
		}
		return weather;
	}

	/**
	 * 删除天气中今天及之前的记录
	 * 
	 * @param alllist 全部天气记录
	 * @param todayDate 今天日期（yyyy-MM-dd）
	 * @return 今天之后的天气记录，没有时为null
	 */
	public List<WeatherData> removeToadyWeather(List<WeatherData> alllist, String todayDate)
	{
		// Returns null when nothing is kept. Items with an empty date or a date not 10 characters
		// long are skipped, and if todayDate cannot be parsed every item prints a stack trace and
		// is dropped.
		List<WeatherData> list = null;
		if (alllist != null && alllist.size() > 0)
		{
			for(WeatherData item:alllist)
			{
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
				Date d1;
				try
				{
					if (TextUtils.isEmpty(item.date) || item.date.length() != 10)continue;
					d1 = sdf.parse(todayDate);
					Date d2 = sdf.parse(item.date);
					// Strict comparison drops todayDate itself as well as earlier days.
					if(d2.getTime() > d1.getTime())
					{
						if(list == null)
						{
							list = new ArrayList<WeatherData>();
						}
						list.add(item);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

}
