/*
 * Creates and upgrades the app's SQLite database. onCreate runs one CREATE TABLE IF NOT EXISTS for
 * each table name constant, and onUpgrade runs that same method again, so a version bump adds any
 * missing tables and leaves existing tables and their data alone. The table name constants are
 * what the DB* access classes use to build their SQL, and Instance gives all of them one shared
 * helper. New columns on an existing table are added by the preference-guarded ALTER block, not by
 * the CREATE statements.
 */
package com.pritalix.laosiji.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pritalix.laosiji.common.PushSharePreference;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * This class and the DB* classes put these names into SQL inside square brackets. Each value
	 * must stay a plain identifier, and renaming one changes which table every caller reads.
	 */
	public final static String TABLE_WEATHER = "weather";
	public final static String TABLE_CITY = "city";
	public final static String TABLE_LIMITS = "limits";
	public final static String TABLE_TOIL = "toil";
	public final static String TABLE_HELP = "help";
	public final static String TABLE_WZ_TEMPLATE = "wz_template";
	public final static String TABLE_WZ_CARINFO = "wz_carinfo";
	public final static String TABLE_WZ_INFO = "wz_info";
	public final static String TABLE_NAV = "nav";
	public final static String TABLE_PM25 = "pm25";
	public final static String TABLE_DAIJIA = "daijia";
	public final static String TABLE_SYSTEM_NOTIFY = "sysnotify";
	public final static String TABLE_NOTIFY_NEWS = "notifynews";
	public final static String TABLE_DYNAMIC_MODULE = "dynamic_module";

	private static final String DBNAME = "com.pritalix.laosiji.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the database file. Raising
	 * it makes the next open call onUpgrade, which here just runs onCreate again.
	 */
	private static final int VERSION = 10;

	/**
	 * Holds the flag that records whether the code and status columns have already been added to
	 * the violation table. Only onCreate reads and sets it.
	 */
	PushSharePreference share;
	private static DBOpenHelper instance;

	/**
	 * Builds one helper on the first call and returns that same helper afterwards. The method is
	 * synchronized so two threads can't both see null and create two helpers. Only the first
	 * caller's Context is kept; later ctx arguments are ignored.
	 */
	public static synchronized DBOpenHelper Instance(Context ctx) {
		if (instance == null) {
			instance = new DBOpenHelper(ctx);
		}

		return instance;
	}

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);

		share = new PushSharePreference(context);
	}

	public void onCreate(SQLiteDatabase db) {
		String sql = "";

		// 城市信息表
		sql =		"CREATE TABLE IF NOT EXISTS [" + TABLE_CITY + "](" +
							  "[id] integer NOT NULL," +
							  "[pid] integer NOT NULL," +
							  "[name] varchar(50)," +
							  "[short] varchar(50)," +
							  "[seq] integer NOT NULL DEFAULT 100," +
							  "[zxs] smallint NOT NULL DEFAULT 0," +
							  "[hot] smallint NOT NULL DEFAULT 0," +
							  "[index] varchar(10)," +
							  "[py_index] varchar(50)," +
							  "[py] varchar(50)" +
							  ")";
		// City rows have no primary key or unique constraint, so every insert of the same id is
		// kept.
		db.execSQL(sql);
		sql =		"CREATE TABLE IF NOT EXISTS [" + TABLE_WEATHER + "](" +
							  "[cid] integer NOT NULL," +
							  "[date] varchar(50)," +
							  "[temp] varchar(50)," +
							  "[weather] varchar(50)," +
							  "[img1] varchar(50)," +
							  "[img2] varchar(50)," +
							  "[img1_title] varchar(50)," +
							  "[img2_title] varchar(50)," +
							  "[wind] varchar(50)," +
							  "[fl] varchar(50)," +
							  "[xc] varchar(50)" +
							  ")";
		db.execSQL(sql);

		// 限号表
		sql = 		"CREATE TABLE IF NOT EXISTS [" + TABLE_LIMITS + "](" +
							  "[cid] integer NOT NULL," +
						      "[date] varchar(50)," +
						      "[value] varchar(50)" +
						      ")";
		db.execSQL(sql);

		// 油价
		sql = 		"CREATE TABLE IF NOT EXISTS [" + TABLE_TOIL + "](" +
							  "[cid] integer NOT NULL," +
						      "[date] varchar(50)," +
						      "[o90] varchar(50)," +
						      "[o93] varchar(50)," +
						      "[o97] varchar(50)," +
						      "[o0] varchar(50)" +
						      ")";
		// Rows here have no key. DBToil.insert keeps one price list per city by deleting every row
		// for that cid before writing the new batch.
		db.execSQL(sql);

		// 救援
		sql = 		"CREATE TABLE IF NOT EXISTS [" + TABLE_HELP + "](" +
							  "[id] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL," +
							  "[sourceid] integer NOT NULL," +
							  "[cid] integer NOT NULL," +
							  "[name] varchar(100)," +
							  "[content] varchar(1000)," +
							  "[tel] varchar(50)," +
							  "[other1] varchar(100)," +
							  "[other2] varchar(500)" +
							  ")";
		// The autoincrement id is the local row key. sourceid is a separate NOT NULL column that
		// every insert must supply.
		db.execSQL(sql);

		// 模板
		sql = "CREATE TABLE IF NOT EXISTS [" + TABLE_WZ_TEMPLATE + "](" +
				  "[cid] integer NOT NULL," +
				  "[template] varchar(6000)," +
				  "[parse] varchar(6000)" +
				  ")";
		// Template rows have no key on cid. DBTemplate.insert deletes by cid first, so each cid
		// ends up with one row.
		db.execSQL(sql);

		// 车辆信息表
		sql = "CREATE TABLE IF NOT EXISTS [" + TABLE_WZ_CARINFO + "](" +
				  "[id] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL," +
				  "[sourceid] integer NOT NULL," +
				  "[uid] integer NOT NULL," +
				  "[pid] integer NOT NULL," +
				  "[cid] integer NOT NULL," +
				  "[dcid] integer NOT NULL," +
				  "[carnum] varchar(50)," +
				  "[ecarbelong] varchar(50)," +
				  "[ecarpart] varchar(50)," +
				  "[enginenum] varchar(50)," +
				  "[ecartype] varchar(50)," +
				  "[evin] varchar(50)," +
				  "[ecarowner] varchar(50)," +
				  "[eusername] varchar(50)," +
				  "[epassword] varchar(50)," +
				  "[recordnumber] varchar(50)" +
				  ")";
		db.execSQL(sql);

		// 违章信息表
		sql = "CREATE TABLE IF NOT EXISTS [" + TABLE_WZ_INFO + "](" +
				  "[id] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL," +
				  "[carid] integer NOT NULL," +
				  "[time] varchar(50)," +
				  "[add] varchar(200)," +
				  "[violate] varchar(200)," +
				  "[fraction] integer NOT NULL," +
				  "[money] integer NOT NULL" +
				  ")";
		// The violation table is created without code and status. The block below adds those two
		// columns, so any code that reads them depends on that block having run.
		db.execSQL(sql);

		// 增加违章记录编号字段、处理状态字段
		try {
			// 查询share中是否已经 增加字段，没有增加才新增
			if (!share.getWZInfoCodeField()) {
				String addField_code = "alter table TABLE_WZ_INFO add [code] varchar(50)";
				Log.v("test", addField_code);
				sql = "alter table " + TABLE_WZ_INFO + " add [code] varchar(50)";
				db.execSQL(sql);

				String addField_status = "alter table " + TABLE_WZ_INFO + " add [status] varchar(50)";
				db.execSQL(addField_status);

				// The flag is set only after both ALTER statements succeed. If either one throws,
				// the catch below only prints the error, and the next onCreate or onUpgrade tries
				// again.
				share.addWZInfoCodeField();	// 把已经修改字段的操作标记到share中
			}
		}catch (Exception err) {
			err.printStackTrace();
		}

		// 导航收藏
		sql = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAV + "](" +
				  "[id] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL," +
				  "[f_lon] double NOT NULL," +
				  "[f_lat] double NOT NULL," +
				  "[f_name] varchar(200)," +
				  "[f_province] varchar(200)," +
				  "[f_city] varchar(200)," +
				  "[f_address] varchar(400)," +
				  "[t_lon] double NOT NULL," +
				  "[t_lat] double NOT NULL," +
				  "[t_name] varchar(200)," +
				  "[t_province] varchar(200)," +
				  "[t_city] varchar(200)," +
				  "[t_address] varchar(400)," +
				  "[collect] int NOT NULL," +
				  "[alias] varchar(50)" +
				  ")";
		// Each row has two sets of location columns, prefixed f_ and t_, each with NOT NULL lon
		// and lat. collect is also NOT NULL, so every insert must supply all of these.
		db.execSQL(sql);

		// pm25
		sql = "CREATE TABLE IF NOT EXISTS [" + TABLE_PM25 + "](" +
				"[cid] integer NOT NULL," +
				"[date] varchar(50)," +
				"[pm25] integer NOT NULL," +
				"[aqi] integer NOT NULL," +
				"[air] varchar(50)," +
				"[apm25] integer NOT NULL," +
				"[aaqi] integer NOT NULL," +
				"[aair] varchar(50)" +
				")";
		// pm25 rows have no key. DBPm25.insert deletes a city's rows before adding one, so that
		// path leaves at most one row per cid.
		db.execSQL(sql);

		// daijia
		sql = "CREATE TABLE IF NOT EXISTS [" + TABLE_DAIJIA + "](" +
				"[id] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL," +
				"[cid] integer NOT NULL," +
				"[sourceid] integer NOT NULL," +
				"[title] varchar(50)," +
				"[tel] varchar(50)," +
				"[startprice] varchar(50)," +
				"[servciearea] varchar(50)," +
				"[isrecommend] integer NOT NULL)";
		db.execSQL(sql);

		// 系统消息表
		sql = "CREATE TABLE IF NOT EXISTS [" + TABLE_SYSTEM_NOTIFY + "](" +
				"[id] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL," +
				"[titile] TEXT," +
				"[content] TEXT)";
		// The title column is spelled titile here. DBSytemNotify writes and reads that exact name,
		// so the schema and that class must change together.
		db.execSQL(sql);

		// 新闻消息表
		sql = "CREATE TABLE IF NOT EXISTS [" + TABLE_NOTIFY_NEWS + "](" +
				"[title] TEXT,"+
				"[content] TEXT)";
		// This table has no id column, so rows can only be matched by their text.
		db.execSQL(sql);

		// 动态监测模块标识
		sql = "CREATE TABLE IF NOT EXISTS [" + TABLE_DYNAMIC_MODULE + "](" +
				"[cid] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL," +
				"[tag] integer NOT NULL," +
				"[title] varchar(50))";
		// In this table cid is the autoincrement primary key. An insert without it gets the next
		// number, and an insert that repeats an existing cid is rejected.
		db.execSQL(sql);
	}

	// 升级时重新执行建表语句
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Every statement in onCreate is CREATE TABLE IF NOT EXISTS, so running it again does
		// nothing to tables that already exist. oldVersion and newVersion are not used, so changed
		// columns in an existing table are not applied here.
		onCreate(db);

	}
}
