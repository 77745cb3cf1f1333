/*
 * Stores and reads help entries, grouped by a numeric cid, in the help table. insert replaces
 * every row of one cid with a new list in a single multi-row statement, and getHelpList reads them
 * back in id order. Both methods lock on the static opLockStr. Because that is an interned string
 * literal, it is the same monitor the other DB classes here lock on. Each call opens its own
 * database handle and closes it before leaving.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.HelpData;

import java.util.ArrayList;
import java.util.List;

public class DBHelp {
	private static String opLockStr="lock";
	private Context ctx;
	DBOpenHelper openHelper;
	
	public DBHelp(Context ctx){
		this.ctx = ctx;
		openHelper = DBOpenHelper.Instance(ctx);
	}
	
	private synchronized DBOpenHelper initDB(){
		return openHelper;
	}
	
	// An SQL string literal with single quotes doubled, or the SQL null for null
	private static String escape(String value){
		return value==null ? "null" : "'"+value.replace("'", "''")+"'";
	}
	
	public void insert(List<HelpData> list, int cid){
		openHelper = initDB();
		synchronized(opLockStr){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = "help";
			// The delete runs even for a null or empty list, so such a call simply clears that
			// cid.
			String del_sql = "delete from ["+table+"] where [cid]="+cid;
			db.execSQL(del_sql);
			if(list!=null&&list.size()>0){
				String insert_sql = "insert into ["+table+"] ([sourceid], [cid], [name], [content], [tel]) ";
				String sql = "";
				for(HelpData data : list){
					// This is a reference check against the initial literal, so it is true only
					// for the first item, which starts the select chain. Each later item appends a
					// union all select. For example, two items give "select ... union all select
					// ...", and that feeds one insert.
					if(sql==""){
						// A null field is stored as an SQL null.
						sql = String.format(" select %d, %d, %s, %s, %s", 
								data.sourceid, data.cid, escape(data.name), escape(data.content), escape(data.tel));
					}else{
						sql += String.format(" union all select %d, %d, %s, %s, %s", 
								data.sourceid, data.cid, escape(data.name), escape(data.content), escape(data.tel));
					}
				}
				insert_sql += sql;
				db.execSQL(insert_sql);
			}
			db.close();
		}
	}
	
	private synchronized HelpData getData(Cursor cursor){
		HelpData help = null;
		if(cursor!=null){
			help = new HelpData();
			help.id = cursor.getInt(cursor.getColumnIndex("id"));
			help.sourceid = cursor.getInt(cursor.getColumnIndex("sourceid"));
			help.cid = cursor.getInt(cursor.getColumnIndex("cid"));
			help.name = cursor.getString(cursor.getColumnIndex("name"));
			help.content = cursor.getString(cursor.getColumnIndex("content"));
			help.tel = cursor.getString(cursor.getColumnIndex("tel"));
		}
		return help;
	}
	
	/**
	 * Returns null rather than an empty list when no row has the given cid.
	 */
	public List<HelpData> getHelpList(int cid){
		List<HelpData> list = null;
		openHelper = initDB();
		synchronized(opLockStr){
			String table = "help";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			String sql = "select * from ["+table+"] where [cid]="+cid+" Order By [id] asc";
			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				HelpData help = getData(cursor);
				if(help!=null){
					if(list==null){
						list = new ArrayList<HelpData>();
					}
					list.add(help);
				}
			}
			cursor.close();
			db.close();
		}
		return list;
	}
}
