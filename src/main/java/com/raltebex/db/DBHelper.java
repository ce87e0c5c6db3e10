/*
 * Keeps one JSON string per url in a single SQLite table, behind one process-wide instance.
 * getInstance records the Context and openDB uses it to open or create the database through the
 * nested DatabaseHelper. openDB must run before any query or write, because each of them uses
 * sqliteDB; closeDB releases both. setJson looks the url up with getJson, then inserts a new row
 * or updates the existing ones.
 */
package com.raltebex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper {

	public static class TABLE_NAME {
		public static String KF = "";

	}

	/**
	 * Eager singleton; the static Context is replaced on every getInstance call and is read by the
	 * next openDB.
	 */
	private static final DBHelper instance = new DBHelper();
	private static Context c;

	private String CLASS_NAME = this.getClass().getName();
	// 版本号
	private int DB_VERSION = 1;
	// 数据库对象
	private SQLiteDatabase sqliteDB;
	// 帮助器对象
	private DatabaseHelper dbHelper;

	// 建表语句
	private String createKF = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME.KF
			+ "(url VARCHAR(200)," + "json VARCHAR(1024))";

	private DBHelper() {

	}

	public static DBHelper getInstance(Context context) {
		c = context;
		return instance;
	}

	/**
	 * 打开数据库对象
	 * */
	public SQLiteDatabase openDB() {
		// The same name serves as both the database file name and the table name.
		dbHelper = new DatabaseHelper(c, TABLE_NAME.KF, null, DB_VERSION);
		sqliteDB = dbHelper.getWritableDatabase();
		return sqliteDB;
	}

	/**
	 * 关闭数据库对象
	 * */
	public void closeDB() {
		// Both references are nulled, so a second closeDB does nothing.
		if (sqliteDB != null) {
			sqliteDB.close();
			sqliteDB = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	/**
	 * Returns true only when the query yields no first row, that is, the table holds no rows.
	 */
	public boolean isEmpty(String tableName) {
		String sql = "select * from " + tableName;
		Cursor c = sqliteDB.rawQuery(sql, null);
		if (!c.moveToNext())
			return true;
		else {
			return false;
		}
	}

	public String getJson(String url) {
		String json = null;
		// If several rows share a url, moveToLast picks the last one; the break limits the loop to
		// one pass, and no match leaves json null.
		Cursor c = sqliteDB.query(TABLE_NAME.KF, null, "url=?",
				new String[] { url }, null, null, null);
		while (c.moveToLast()) {
			json = c.getString(c.getColumnIndex("json"));
			break;
		}
		if (c != null) {
			c.close();
		}
		if (json == null) {
			System.out.println("json==null");
		}
		return json;
	}

	public long setJson(String url, String json) {
		long rowNo = 0;
		// Upsert: a new url returns the insert row id, or -1 if the insert fails; a known url
		// returns the count of updated rows, e.g. 1.
		if (getJson(url) == null) {
			ContentValues cv = new ContentValues();
			cv.put("url", url);
			cv.put("json", json);
			rowNo = sqliteDB.insert(TABLE_NAME.KF, null, cv);
			if (rowNo < 0) {
				System.out.println("");
			}
		} else {
			rowNo = modifyJson(url,json);
		}
		return rowNo;
	}
	
	/**
	 * Rewrites json on every row with this url and returns how many changed, 0 when none match.
	 */
	public long modifyJson(String url,String json){
		long rowNo = 0;
		ContentValues cv = new ContentValues();
		cv.put("json", json);
		rowNo = sqliteDB
				.update(TABLE_NAME.KF, cv, "url=?", new String[] { url });
		if (rowNo < 0) {
			System.out.println("");
		}else {
			System.out.println("");
		}
		return rowNo;
	}
	
	public long deleteJson(String url){
		int rowNo=0;
		// Returns the number of rows removed; 0 when the url is absent.
		rowNo = sqliteDB.delete(TABLE_NAME.KF, "url=?", new String[] { url });
		if (rowNo < 0) {
			System.out.println("");
		}
		return rowNo;
	}

	public void deleteAll() {
		sqliteDB.execSQL("DELETE FROM kf ");
	}

	public class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created.
			db.execSQL(createKF);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards every stored row before the table is rebuilt.
			db.execSQL("DROP TABLE IF EXISTS  " + TABLE_NAME.KF);
			onCreate(db);
		}

	}
}
