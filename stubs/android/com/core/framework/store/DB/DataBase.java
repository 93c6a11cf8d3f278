// Stands in for the database handle of the maker's missing framework library (the type of
// com.core.framework.store.DB.Bean's "db" field): the app's SQLite database AppConfig.DEFAULT_DATABASE,
// opened once per application, with the owning Bean's tables created on first use.
package com.core.framework.store.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.core.framework.app.MyApplication;
import com.core.framework.app.oSinfo.AppConfig;

public class DataBase {

	private static Context openedFor;
	private static String openedName;
	private static SQLiteDatabase shared;
	private static int generation;

	private final Bean owner;
	private int createdIn = -1;

	DataBase(Bean owner) {
		this.owner = owner;
	}

	/** The open database; the owner's tables are created once per opened database. */
	public SQLiteDatabase getDb() {
		SQLiteDatabase db;
		int gen;
		synchronized (DataBase.class) {
			db = open();
			gen = generation;
		}
		synchronized (this) {
			if (createdIn != gen) {
				createdIn = gen;
				owner.createTable();
			}
		}
		return db;
	}

	/** Runs one SQL statement; false when it fails. */
	public boolean execSql(String sql) {
		try {
			getDb().execSQL(sql);
			return true;
		} catch (Exception e) {
			Log.w("DataBase", e);
			return false;
		}
	}

	private static SQLiteDatabase open() {
		Context context = MyApplication.getInstance();
		String name = AppConfig.DEFAULT_DATABASE;
		if (shared == null || !shared.isOpen() || context != openedFor || !name.equals(openedName)) {
			if (shared != null && shared.isOpen()) {
				shared.close();
			}
			shared = new SQLiteOpenHelper(context, name, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
			openedFor = context;
			openedName = name;
			generation++;
		}
		return shared;
	}
}
