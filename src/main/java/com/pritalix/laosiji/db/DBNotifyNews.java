/*
 * Stores notification news items as title and content pairs in the notifynews table. One insert
 * appends a single item with bound parameters; the other replaces the whole table with a list in
 * one multi-row statement. getAllList reads every row back, and delete removes one row or all of
 * them. Every method locks the shared static string monitor and closes its database handle before
 * leaving.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.NewsData.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class DBNotifyNews {
	private static String opLockStr="lock";
	private Context ctx;
	DBOpenHelper openHelper;
	
	public DBNotifyNews(Context ctx){
		this.ctx = ctx;
		openHelper = DBOpenHelper.Instance(ctx);
	}
	
	private synchronized DBOpenHelper initDB(){
		return openHelper;
	}
	
	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escape(String value){
		return value==null ? null : value.replace("'", "''");
	}
	
	/**
	 * Appends without clearing the table; data must be non-null.
	 */
	public void insert(NewsItem data){
		openHelper = initDB();
		synchronized(opLockStr){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = "notifynews";
			String sql = "insert into ["+table+"] ([title], [content]) values(?, ?)";
			db.execSQL(sql, new Object[]{
					data.title, 
					data.content});
			db.close();
		}
	}
	
	/**
	 * Replaces rather than appends: the whole table is emptied first, and a null or empty list
	 * leaves it empty. Errors are printed and swallowed.
	 */
	public void insert(List<NewsItem> list){
		synchronized(opLockStr){
			try{
				openHelper = initDB();
				SQLiteDatabase db = openHelper.getWritableDatabase();
				String table = "notifynews";
				if(list!=null&&list.size()>0){
					String del_sql = "delete from ["+table+"]";
					db.execSQL(del_sql);
					String insert_sql = "insert into ["+table+"] ([title], [content]) ";
					String sql = "";
					for(NewsItem l : list){
						// This is a reference check against the starting literal, so only the
						// first item opens the select. Every later item adds a union all select,
						// and the whole chain goes into one insert.
						if(sql==""){
							// Titles and contents are spliced into the SQL text rather than bound,
							// so escape doubles their single quotes.
							sql = String.format(" select '%s', '%s'", escape(l.title), escape(l.content));
						}else{
							sql += String.format(" union all select '%s', '%s'", escape(l.title), escape(l.content));
						}
					}
					insert_sql += sql;
					db.execSQL(insert_sql);
				}else{
					String del_sql = "delete from ["+table+"]";
					db.execSQL(del_sql);
				}
				db.close();
			}catch(Exception err){err.printStackTrace();}
		}
	}
	
	private NewsItem getData(Cursor cursor){
		NewsItem data = null;
		if(cursor!=null){
			data = new NewsItem();
			data.title = cursor.getString(cursor.getColumnIndex("title"));
			data.content = cursor.getString(cursor.getColumnIndex("content"));
		}
		return data;
	}
	
	public List<NewsItem> getAllList(){
		List<NewsItem> list = null;
		openHelper = initDB();
		synchronized(opLockStr){
			String table = "notifynews";
			SQLiteDatabase db = openHelper.getReadableDatabase();
			// There is no order by, so rows come back in whatever order SQLite returns them. Null
			// is returned when the table is empty.
			String sql = "select * from ["+table+"]";
			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				NewsItem data = getData(cursor);
				if(data!=null){
					if(list==null){
						list = new ArrayList<NewsItem>();
					}
					list.add(data);
				}
			}
			cursor.close();
			db.close();
		}
		return list;
	}
	
	// An id of -1 clears the whole table
	public void delete(int id){
		openHelper = initDB();
		synchronized(opLockStr){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String table = "notifynews";
			String sql = "";
			if(id==-1){
				sql = "delete from ["+table+"]";
				db.execSQL(sql);
			}else{
				// Any id other than -1, including 0 or other negatives, deletes only a matching
				// row, which may be none.
				sql = "delete from ["+table+"]  where [id]=?";
				db.execSQL(sql, new Object[]{id});
			}
			db.close();
		}
	}
}
