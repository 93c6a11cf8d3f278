// Stands in for com.core.framework.store.DB.beans.Preferences of the maker's missing framework
// library: a key/value table in the app's SQLite database (a missing key reads as "").
package com.core.framework.store.DB.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.core.framework.store.DB.Bean;

public class Preferences extends Bean {

	private static final String TABLE = "preferences";
	private static Preferences instance;

	public static synchronized Preferences getInstance() {
		if (instance == null) {
			instance = new Preferences();
		}
		return instance;
	}

	@Override
	public void createTable() {
		db.execSql("CREATE TABLE IF NOT EXISTS " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
	}

	public synchronized String get(String key) {
		Cursor cursor = db.getDb().rawQuery("SELECT value FROM " + TABLE + " WHERE key = ?", new String[] { key });
		try {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getString(0);
			}
			return "";
		} finally {
			cursor.close();
		}
	}

	public synchronized void save(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		db.getDb().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
