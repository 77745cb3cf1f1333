/*
 * Caches date and value limit entries per city id in the limits table. insert swaps a city's rows
 * for a new list under the shared static lock. getAllList reads them back sorted by the date
 * column. getLimit picks one entry from such a list by exact date and never touches the database.
 * Errors inside insert are printed and swallowed, so callers never see an exception from it.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.LimitsData;

import java.util.ArrayList;
import java.util.List;

public class DBLimits {
	private static String opLockStr="lock";
	DBOpenHelper openHelper;
	private Context ctx;
	
	private synchronized DBOpenHelper initDB(){
		return openHelper;
	}
	
	public DBLimits(Context ctx){
		openHelper = DBOpenHelper.Instance(ctx);
		this.ctx = ctx;
	}

	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escape(String value){
		return value==null ? null : value.replace("'", "''");
	}

	public void insert(List<LimitsData> list, int cityid){
		synchronized(opLockStr){
			try{
				openHelper = initDB();
				SQLiteDatabase db = openHelper.getWritableDatabase();
				String table = "limits";
				if(list!=null&&list.size()>0){
					String del_sql = "delete from ["+table+"] where [cid]="+cityid;
					db.execSQL(del_sql);
					String insert_sql = "insert into ["+table+"] ([cid], [date], [value]) ";
					String sql = "";
					for(LimitsData l : list){
						if(sql==""){
							// Every row takes the method's cityid rather than any id held on the
							// item. Date and value are spliced into the SQL as quoted text, which
							// is why escape is needed.
							sql = String.format(" select %d, '%s', '%s'", cityid, escape(l.date), escape(l.value));
						}else{
							sql += String.format(" union all select %d, '%s', '%s'", cityid, escape(l.date), escape(l.value));
						}
					}
					insert_sql += sql;
					db.execSQL(insert_sql);
				}else{
					String del_sql = "delete from ["+table+"] where [cid]="+cityid;
					db.execSQL(del_sql);
				}
				db.close();
			}catch(Exception err){err.printStackTrace();}
		}
	}
	
	private LimitsData getData(Cursor cursor){
		LimitsData limit = null;
		if(cursor!=null){
			limit = new LimitsData();
			limit.date = cursor.getString(cursor.getColumnIndex("date"));
			limit.value = cursor.getString(cursor.getColumnIndex("value"));
		}
		return limit;
	}
	
	/**
	 * Returns null rather than an empty list when the city has no rows; rows are ordered by the
	 * date column as stored.
	 */
	public List<LimitsData> getAllList(int cityid){
		List<LimitsData> list = null;
		openHelper = initDB();
		synchronized(opLockStr){
			String table = "limits";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			String sql = "select * from ["+table+"] where [cid]="+cityid+" order by [date] asc";
			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				LimitsData limit = getData(cursor);
				if(limit!=null){
					if(list==null){
						list = new ArrayList<LimitsData>();
					}
					list.add(limit);
				}
			}
			cursor.close();
			db.close();
		}
		return list;
	}
	
	/**
	 * Returns the first item whose date equals the argument. It returns null for a null or empty
	 * list or when nothing matches. Each item in the list must have a non-null date.
	 */
	public LimitsData getLimit(List<LimitsData> list, String date){
		LimitsData l=null;
		if(list!=null&&list.size()>0){
			for(LimitsData item : list){
				if(item.date.equals(date)){
					l = item;
					break;
				}
			}
		}
		return l;
	}
}
