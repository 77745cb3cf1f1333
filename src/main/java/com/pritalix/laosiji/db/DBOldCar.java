/*
 * Reads cars and their violation records from the older car and wzxx tables, and turns the cars
 * into WZCarData. getList joins each car to its city row to get the city name, province id and
 * short prefix. getAllList maps those into the current car fields and decides by city id whether
 * the stored fdjh value becomes the engine number or the VIN. Each query first checks
 * sqlite_master through tabbleIsExist and yields null when the table is absent. Every step locks
 * the shared static string monitor and opens and closes its own database handle.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalix.laosiji.data.OldCarData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZInfoData;

import java.util.ArrayList;
import java.util.List;

public class DBOldCar {
	private static String opLockStr="lock";
	DBOpenHelper openHelper;
	/**
	 * Name of the older car table that getList reads.
	 */
	String table = "car";
	private Context ctx;
	
	public DBOldCar(Context ctx){
		openHelper = DBOpenHelper.Instance(ctx);
		this.ctx = ctx;
	}
	
	private synchronized DBOpenHelper initDB(){
		return openHelper;
	}
	
	/**
	 * Counts sqlite_master rows of type table whose name equals the trimmed argument, and returns
	 * true for a count above zero. Any query error is printed and reported as false.
	 */
	private boolean tabbleIsExist(String tableName){  
	    boolean result = false;  
	    openHelper = initDB();
		synchronized(opLockStr){
		    SQLiteDatabase db = openHelper.getReadableDatabase();
	        Cursor cursor = null;  
	        try{  
	            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='"+tableName.trim()+"'";  
	            cursor = db.rawQuery(sql, null);  
	            if(cursor.moveToNext()){  
	            	int count = cursor.getInt(0);  
	                if(count>0){  
	                    result = true;  
	                }  
	            }  
	            cursor.close();  
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        // This sits after the catch, so the handle is closed whether or not the query threw.
	        db.close();  
		}
	    return result;  
	}
	
	private OldCarData getData(Cursor cursor){
		OldCarData data = null;
		if(cursor!=null){
			data = new OldCarData();
			data.id = cursor.getInt(cursor.getColumnIndex("id"));
			data.cid = cursor.getInt(cursor.getColumnIndex("cid"));
			data.pid = cursor.getInt(cursor.getColumnIndex("pid"));
			data.carno = cursor.getString(cursor.getColumnIndex("carno"));
			data.fdjh = cursor.getString(cursor.getColumnIndex("fdjh"));
			data.cityname = cursor.getString(cursor.getColumnIndex("cityname"));
			data.cityshortname = cursor.getString(cursor.getColumnIndex("cityshortname"));
		}
		return data;
	}
	
	private List<OldCarData> getList(){
		List<OldCarData> list = null;
		if(tabbleIsExist(table)){
			openHelper = initDB();
			synchronized(opLockStr){
				SQLiteDatabase db = openHelper.getReadableDatabase();
				// The left join keeps cars whose cid matches no city. For those cars the joined
				// name, pid and short columns come back null.
				String sql = "select a.*, b.[name] as [cityname], b.[pid] as [pid], b.[short] as [cityshortname] from ["+table+"] as a left join [city] b on b.[id]=a.[cid] Order By a.[id] asc";
				Cursor cursor = db.rawQuery(sql, null);
				while(cursor.moveToNext()){
					OldCarData data = getData(cursor);
					if(data!=null){
						if(list==null){
							list = new ArrayList<OldCarData>();
						}
						list.add(data);
					}
				}
				cursor.close();
				db.close();
			}
		}
		return list;
	}
	
	// Converts cars from the old table into the current car format
	public List<WZCarData> getAllList(){
		List<WZCarData> list = null;
		List<OldCarData> oldlist = getList();
		if(oldlist!=null&&oldlist.size()>0){
			for(OldCarData item : oldlist){
				WZCarData car = new WZCarData();
	        	car.id=item.id;
	        	car.sourceid=0;
	        	car.uid=0;
	        	car.pid=item.pid;
	        	car.cid=item.cid;
	        	car.dcid=item.cid;
	        	// The plate is the city short prefix followed by the stored number; for example,
	        	// prefix "X" and carno "1234" give "X1234".
	        	car.carnum=item.cityshortname+""+item.carno;
	        	car.ecarbelong=item.cityshortname;
	        	car.ecarpart=item.carno;
	        	car.eusername = "";
	        	car.epassword = "";
	        	car.recordnumber = "";
	        	// These are the defaults for every city: type "02" with engine number and VIN
	        	// empty. The switch below overrides them only for the listed city ids.
	        	car.ecartype="02";
	        	car.enginenum="";
	        	car.evin="";
	        	// Cities 20, 37 and 277 take fdjh as the engine number, while 47 and 388 take it
	        	// as the VIN. City 277 also gets a different type string. Any other city keeps
	        	// both fields empty, so its fdjh is not carried over.
	        	switch(item.cid){
					case 20:
						car.ecartype="02";
		        		car.enginenum=item.fdjh;
		        		car.evin="";
						break;
					case 47:
						car.ecartype="02";
		        		car.enginenum="";
		        		car.evin=item.fdjh;
						break;
					case 37:
						car.ecartype="02";
						car.enginenum=item.fdjh;
		        		car.evin="";
						break;
					case 388:
						car.ecartype="02";
		        		car.enginenum="";
		        		car.evin=item.fdjh;
						break;
					case 277:
						car.ecartype="02/小型汽车号牌";
		        		car.enginenum=item.fdjh;
		        		car.evin="";
						break;
					default:
				}
	        	if(list==null){
	        		list = new ArrayList<WZCarData>();
	        	}
	        	list.add(car);
			}
		}
		// Null when the old car table is missing or holds no cars.
		return list;
	}
	
	private WZInfoData getWZInfoData(Cursor cursor){
		WZInfoData data = null;
		if(cursor!=null){
			data = new WZInfoData();
			data.id = cursor.getInt(cursor.getColumnIndex("id"));
			data.carid = cursor.getInt(cursor.getColumnIndex("carid"));
			data.time = cursor.getString(cursor.getColumnIndex("time"));
			data.add = cursor.getString(cursor.getColumnIndex("add"));
			data.violate = cursor.getString(cursor.getColumnIndex("violate"));
			data.fraction = cursor.getInt(cursor.getColumnIndex("fraction"));
			data.money = cursor.getInt(cursor.getColumnIndex("money"));
		}
		return data;
	}
	
	public List<WZInfoData> getWZInfoListByCar(int carid){
		List<WZInfoData> list = null;
		String _table = "wzxx";
		if(tabbleIsExist(_table)){
			openHelper = initDB();
			synchronized(opLockStr){
				SQLiteDatabase db = openHelper.getReadableDatabase();
				// Newest time first by the column's stored order, with ties broken by higher id.
				// The method returns null when the table is missing or the car has no records.
				String sql = "select * from ["+_table+"] where ["+"carid"+"]="+carid+" order by [time] desc, ["+"id"+"] desc";
				Cursor cursor = db.rawQuery(sql, null);
				while(cursor.moveToNext()){
					WZInfoData data = getWZInfoData(cursor);
					if(data!=null){
						if(list==null){
							list = new ArrayList<WZInfoData>();
						}
						list.add(data);
					}
				}
				cursor.close();
				db.close();
			}
		}
		return list;
	}
}
