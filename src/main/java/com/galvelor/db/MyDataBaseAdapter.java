package com.galvelor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table of keyed text rows; the daily ad keeps the date it was last shown in row 1.
 */
public class MyDataBaseAdapter {
	static final String DB_NAME = "roomescape.db";
	static final String TABLE = "record";

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public MyDataBaseAdapter(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				d.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, data TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/**
	 * The cursor stands on its first row; it is empty when the key has no row.
	 */
	public Cursor fetchData(int key) {
		Cursor cur = db.query(TABLE, new String[] { "_id", "data" }, "_id = ?",
				new String[] { String.valueOf(key) }, null, null, null);
		cur.moveToFirst();
		return cur;
	}

	public long insertData(String data) {
		ContentValues values = new ContentValues();
		values.put("data", data);
		return db.insert(TABLE, null, values);
	}

	public boolean updateData(int key, String data) {
		ContentValues values = new ContentValues();
		values.put("data", data);
		return db.update(TABLE, values, "_id = ?", new String[] { String.valueOf(key) }) > 0;
	}
}
