/*
 * Keeps a four-level region hierarchy in SQLite, one table per depth (region1 to region4) with
 * identical TEXT columns for id, name, parent id and depth. createTable has to run first, because
 * the insert and query methods name these tables directly. addRegion writes into the table for a
 * given depth, getRegionList reads a parent's children, and getRegionByID fetches one row by id.
 */
package com.rentetec.cang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentetec.cang.model.RegionInfo;
import com.core.framework.store.DB.Bean;

import java.util.ArrayList;
import java.util.List;

public class RegionDB extends Bean {

	private static final String tableName1 = "region1";
	private static final String tableName2 = "region2";
	private static final String tableName3 = "region3";
	private static final String tableName4 = "region4";

	private static final String regionId = "area_id";
	private static final String regionName = "area_name";
	private static final String regionPId = "area_parent_id";
	private static final String regionDeep = "area_deep";

	private static RegionDB mInstance = null;

	public static RegionDB getInstance() {
		if (mInstance == null) {
			mInstance = new RegionDB();
		}
		return mInstance;
	}

	@Override
	public void createTable() {
		// All four tables share one schema, and IF NOT EXISTS lets this run repeatedly without
		// error.
		String create1 = "CREATE TABLE IF NOT EXISTS " + tableName1 + " (" + regionId + " TEXT," + regionName + " TEXT,"
				+ regionPId + " TEXT," + regionDeep + " TEXT)";

		String create2 = "CREATE TABLE IF NOT EXISTS " + tableName2 + " (" + regionId + " TEXT," + regionName + " TEXT,"
				+ regionPId + " TEXT," + regionDeep + " TEXT)";

		String create3 = "CREATE TABLE IF NOT EXISTS " + tableName3 + " (" + regionId + " TEXT," + regionName + " TEXT,"
				+ regionPId + " TEXT," + regionDeep + " TEXT)";

		String create4 = "CREATE TABLE IF NOT EXISTS " + tableName4 + " (" + regionId + " TEXT," + regionName + " TEXT,"
				+ regionPId + " TEXT," + regionDeep + " TEXT)";
		getDatabase().execSql(create1);
		getDatabase().execSql(create2);
		getDatabase().execSql(create3);
		getDatabase().execSql(create4);
	}

	/**
	 * deep picks the table, so deep 3 writes to region3; values outside 1 to 4 name a table
	 * createTable never makes.
	 */
	public void addRegion(int deep, RegionInfo info) {

		SQLiteDatabase sqlDB = db.getDb();
		// When the database is closed the row is silently dropped.
		if (sqlDB.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put(regionId, info.getRegion_id());
			cv.put(regionName, info.getRegion_name());
			cv.put(regionPId, info.getParent_id());
			// The region type is stored in the depth column and read back into region_type by both
			// queries.
			cv.put(regionDeep, info.getRegion_type());

			// tables are named region1..region4 by depth
			String tableName = "region" + deep;
			sqlDB.insert(tableName, null, cv);
		}

	}

	public List<RegionInfo> getRegionList(int deep, String pID) {
		String table1 = "select * from  " + tableName1;
		String table234 = "select * from region" + deep + " where " + regionPId + " = ? ";
		// Depth 1 returns all of region1 and ignores pID; deeper levels filter by parent, e.g.
		// deep 3 with pID "5" lists region3 rows whose area_parent_id is "5".
		String sql = (deep == 1) ? table1 : table234;

		List<RegionInfo> list = new ArrayList<RegionInfo>();
		Cursor cursor = null;
		try {
			// Depth 1 passes no arguments because its query has no placeholder.
			cursor = db.getDb().rawQuery(sql, (deep == 1) ? null : new String[] { pID });
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					RegionInfo data = new RegionInfo();
					data.setRegion_id(cursor.getString(cursor.getColumnIndex(regionId)));
					data.setRegion_name(cursor.getString(cursor.getColumnIndex(regionName)));
					data.setParent_id(cursor.getString(cursor.getColumnIndex(regionPId)));
					data.setRegion_type(cursor.getString(cursor.getColumnIndex(regionDeep)));
					list.add(data);
				}
			}
			cursor.close();
		} catch (Exception e) {
			// Failures are only logged, so callers get an empty or partial list instead of an
			// exception.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public RegionInfo getRegionByID(String regionID, int deep) {
		String table1 = "select * from  " + tableName1;
		String table234 = "select * from region" + deep;
		String sql = (deep == 1) ? table1 : table234;
		sql += " where " + regionId + " = ? ";

		RegionInfo nd = null;
		Cursor cursor = null;
		try {
			cursor = db.getDb().rawQuery(sql, new String[] { regionID });
			// When several rows share the id, the last one wins; nd stays null if none match or
			// the query fails.
			while (cursor.moveToNext()) {
				nd = new RegionInfo();
				nd.setRegion_id(cursor.getString(cursor.getColumnIndex(regionId)));
				nd.setRegion_name(cursor.getString(cursor.getColumnIndex(regionName)));
				nd.setParent_id(cursor.getString(cursor.getColumnIndex(regionPId)));
				nd.setRegion_type(cursor.getString(cursor.getColumnIndex(regionDeep)));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return nd;
	}

}
