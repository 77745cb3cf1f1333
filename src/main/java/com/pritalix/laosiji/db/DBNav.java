/*
 * Keeps a history of navigation routes in the nav table. Each route has a from place and a to
 * place with coordinates and address parts, plus a collect flag and an alias. insert drops an
 * older copy of the entry, trims uncollected history through overflow, and then adds the route as
 * a new row. getNavList lists rows by collect value first and newest id first within each. delete,
 * updateCollect and updateAlias each act on one row by id. Every method locks the shared static
 * string monitor. Java monitors are reentrant, so insert can call delete and overflow while
 * already holding it.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.NavigationData;

import java.util.ArrayList;
import java.util.List;

public class DBNav {
	private static String opLockStr="lock";
	DBOpenHelper openHelper;
	private Context ctx;
	
	private synchronized DBOpenHelper initDB(){
		return openHelper;
	}
	
	public DBNav(Context ctx){
		openHelper = DBOpenHelper.Instance(ctx);
		this.ctx = ctx;
	}
	
	public void insert(NavigationData nav){
		synchronized(opLockStr){
			// Skips null and any stored entry (id>0) that is collected, so a saved route is never
			// duplicated. An uncollected stored entry is deleted here and re-inserted below as a
			// fresh row.
			if(nav==null||(nav.id>0&&nav.collect>0)) return;
			if(nav.id>0) delete(nav.id);
			// Trimming happens before the new row is added, so up to 21 uncollected rows can exist
			// right after an insert.
			overflow();
			openHelper = initDB();
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = "nav";
			String sql = "insert into "+table+" ([f_lon], [f_lat], [f_name], [f_province], [f_city], [f_address], [t_lon], [t_lat], [t_name], [t_province], [t_city], [t_address], [collect], [alias]) ";
			sql += "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			// Values are bound as arguments, so names and addresses need no quote escaping. The id
			// column is left out and assigned by the database.
			db.execSQL(sql, new Object[]{nav.f_lon, nav.f_lat, nav.f_name, nav.f_province, nav.f_city, nav.f_address, nav.t_lon, nav.t_lat, nav.t_name, nav.t_province, nav.t_city, nav.t_address, nav.collect, nav.alias});
			db.close();
		}
	}
	
	// Keeps only the newest 20 uncollected entries
	private void overflow(){
		openHelper = initDB();
		synchronized(opLockStr){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = "nav";
			// "limit 20,1" skips 20 rows and returns the 21st-newest uncollected id, and every
			// uncollected row with that id or lower is deleted. With 25 uncollected rows the 5 oldest
			// go. With 20 or fewer the subquery is NULL and nothing is deleted.
			String sql = "delete from "+table+" where [collect]=0 and id <=(select id from "+table+" where [collect]=0 order by [id] desc limit 20,1)";
			db.execSQL(sql);
			db.close();
		}
	}
	
	private NavigationData getData(Cursor cursor){
		NavigationData data = null;
		if(cursor!=null){
			data = new NavigationData();
			data.id = cursor.getInt(cursor.getColumnIndex("id"));
			data.f_lon = cursor.getDouble(cursor.getColumnIndex("f_lon"));
			data.f_lat = cursor.getDouble(cursor.getColumnIndex("f_lat"));
			data.f_name = cursor.getString(cursor.getColumnIndex("f_name"));
			data.f_province = cursor.getString(cursor.getColumnIndex("f_province"));
			data.f_city = cursor.getString(cursor.getColumnIndex("f_city"));
			data.f_address = cursor.getString(cursor.getColumnIndex("f_address"));
			data.t_lon = cursor.getDouble(cursor.getColumnIndex("t_lon"));
			data.t_lat = cursor.getDouble(cursor.getColumnIndex("t_lat"));
			data.t_name = cursor.getString(cursor.getColumnIndex("t_name"));
			data.t_province = cursor.getString(cursor.getColumnIndex("t_province"));
			data.t_city = cursor.getString(cursor.getColumnIndex("t_city"));
			data.t_address = cursor.getString(cursor.getColumnIndex("t_address"));
			data.collect = cursor.getInt(cursor.getColumnIndex("collect"));
			data.alias = cursor.getString(cursor.getColumnIndex("alias"));
		}
		return data;
	}
	
	public List<NavigationData> getNavList(){
		List<NavigationData> list = null;
		openHelper = initDB();
		synchronized(opLockStr){
			String table = "nav";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// Rows with higher collect values come first, and within the same value the newest id
			// comes first.
			String sql = "select * from ["+table+"] order by [collect] desc, [id] desc";
			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				NavigationData data = getData(cursor);
				if(data!=null){
					if(list==null){
						list = new ArrayList<NavigationData>();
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
	 * Removes the row whatever its collect flag is; insert also uses this to drop an entry before
	 * re-adding it.
	 */
	public void delete(int id){
		openHelper = initDB();
		synchronized(opLockStr){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = "nav";
			String del_sql = "delete from ["+table+"] where [id]="+id;
			db.execSQL(del_sql);
			db.close();
		}
	}
	
	/**
	 * Any int can be stored here. overflow removes only rows whose collect is 0, so any other
	 * value protects the row from trimming.
	 */
	public void updateCollect(int id, int
			collect){
		openHelper = initDB();
		synchronized(opLockStr){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = "nav";
			String sql = "update ["+table+"]  set [collect]=? where [id]=?";
			db.execSQL(sql, new Object[]{collect, id});
			db.close();
		}
	}
	
	public void updateAlias(int id, String alias){
		openHelper = initDB();
		synchronized(opLockStr){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = "nav";
			String sql = "update ["+table+"]  set [alias]=? where [id]=?";
			db.execSQL(sql, new Object[]{alias, id});
			db.close();
		}
	}
}
