/*
 * Stores category records in a SQLite table named category, keyed on gc_id, through one shared
 * instance. createTable defines the schema. saveList upserts a batch, and getList and
 * getListByParentId read rows back through paser, which maps each cursor row onto a CategoryInfo.
 * The SQLiteDatabase handle is taken lazily from the inherited db object, so calling init first is
 * optional.
 */
package com.rentetec.cang.model.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentetec.cang.model.CategoryInfo;
import com.core.framework.store.DB.Bean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CategoryTable extends Bean {
	private static final String TABLE_NAME = "category";

	private static final String gc_id = "gc_id";
	private static final String gc_name = "gc_name";

	private static final String type_id = "type_id";
	private static final String type_name = "type_name";
	private static final String gc_parent_id = "gc_parent_id";
	private static final String gc_sort = "gc_sort";
	private static final String gc_title = "gc_title";
	private static final String gc_keywords = "gc_keywords";
	private static final String gc_description = "gc_description";
	private static final String deep = "deep";
	private static final String thumb_bananer = "thumb_bananer";
	private SQLiteDatabase dataBase;

	/**
	 * The holder class is initialized only when getInstance first reads it, so the single instance
	 * is created lazily and exactly once.
	 */
	private static class CategoryTableHolder {
		private static CategoryTable instance = new CategoryTable();
	}

	private CategoryTable() {
	}

	public static CategoryTable getInstance() {
		return CategoryTableHolder.instance;
	}

	/**
	 * IF NOT EXISTS makes repeated calls keep the existing table and its rows; gc_id as primary
	 * key is what lets saveList replace rows, and deep is the only INTEGER column.
	 */
	@Override
	public void createTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME).append(" (");

		sb.append(gc_id).append(" TEXT PRIMARY KEY, ");
		sb.append(gc_name).append(" TEXT, ");

		sb.append(type_id).append(" TEXT, ");
		sb.append(type_name).append(" TEXT, ");

		sb.append(gc_parent_id).append(" TEXT, ");
		sb.append(gc_sort).append(" TEXT, ");

		sb.append(gc_title).append(" TEXT, ");
		sb.append(gc_keywords).append(" TEXT, ");
		sb.append(gc_description).append(" TEXT, ");
		sb.append(deep).append(" INTEGER, ");
		sb.append(thumb_bananer).append(" TEXT);");
		
		String sql = sb.toString();
		db.execSql(sql);

	}

	public void init() {
		initDatabase();

	}

	/**
	 * The handle is cached after the first success; if db.getDb() returns null, the next call
	 * tries again.
	 */
	private void initDatabase() {
		if (dataBase == null) {
			dataBase = db.getDb();
		}
	}

	/**
	 * Upserts all items in one transaction: REPLACE INTO removes any row with the same gc_id
	 * before inserting, so saving a category twice leaves one row with the latest values. If an
	 * insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the whole
	 * batch.
	 */
	public void saveList(List<CategoryInfo> list) {
		initDatabase();
		try {
			dataBase.beginTransaction();
			StringBuilder sb = new StringBuilder();
			sb.append("REPLACE INTO ").append(TABLE_NAME);
			sb.append(" (").append(gc_id).append(", ").append(gc_name);
			sb.append(", ").append(type_id).append(", ").append(type_name);
			sb.append(", ").append(gc_parent_id).append(", ").append(gc_sort);
			sb.append(", ").append(gc_title).append(", ").append(gc_keywords);
			sb.append(", ").append(gc_description).append(", ").append(deep);
			// The eleven placeholders bind by position, so the Object array below must follow
			// exactly this column order.
			sb.append(", ").append(thumb_bananer).append(") values (?, ?, ?, ?, ?,?,?,?,?,?,?)");

			String sql = sb.toString();
			for (CategoryInfo item : list) {
				dataBase.execSQL(sql,
						new Object[] { item.getGc_id(), item.getGc_name(),
								item.getType_id(), item.getType_name(),
								item.getGc_parent_id(), item.getGc_sort(),
								item.getGc_title(), item.getGc_keywords(),
								item.getGc_description(), item.getDeep(),
								item.getThumb_bananer() });
			}
			dataBase.setTransactionSuccessful();
		} finally {
			dataBase.endTransaction();
		}
	}

	/**
	 * Returns an empty immutable list when there is no database handle or the table has no rows.
	 */
	public List<CategoryInfo> getList() {
		initDatabase();
		List<CategoryInfo> list = Collections.emptyList();
		if (dataBase != null) {
			Cursor cursor = dataBase.query(TABLE_NAME, null, null, null, null,
					null, null);
			list = paser(cursor);
		}
		return list;
	}

	/**
	 * 根据父分类的id获得对应的二级分类
	 */
	public List<CategoryInfo> getListByParentId(String parentId) {
		initDatabase();
		List<CategoryInfo> list = Collections.emptyList();
		// The parent id is bound as a parameter; a parent with no children gives an empty list.
		String sql = "select * from category where gc_parent_id=?";
		if (dataBase != null) {
			Cursor cursor = dataBase.rawQuery(sql, new String[] { parentId });
			list = paser(cursor);
		}
		return list;
	}

	/**
	 * Reads columns by name and closes the cursor on every path, even if a getter throws; a null
	 * or empty cursor yields the immutable Collections.emptyList().
	 */
	@SuppressWarnings("unchecked")
	private List<CategoryInfo> paser(Cursor cursor) {
		List<CategoryInfo> result = Collections.emptyList();
		if (cursor != null && cursor.moveToFirst()) {
			List<CategoryInfo> list = new LinkedList<CategoryInfo>();
			try {
				do {
					CategoryInfo item = new CategoryInfo();

					item.setGc_id(cursor.getString(cursor
							.getColumnIndex(gc_id)));
					item.setGc_name(cursor.getString(cursor
							.getColumnIndex(gc_name)));

					item.setType_id(cursor.getString(cursor
							.getColumnIndex(type_id)));
					item.setType_name(cursor.getString(cursor
							.getColumnIndex(type_name)));

					item.setGc_parent_id(cursor.getString(cursor
							.getColumnIndex(gc_parent_id)));
					item.setGc_sort(cursor.getString(cursor
							.getColumnIndex(gc_sort)));

					item.setGc_title(cursor.getString(cursor
							.getColumnIndex(gc_title)));
					item.setGc_keywords(cursor.getString(cursor
							.getColumnIndex(gc_keywords)));
					item.setGc_description(cursor.getString(cursor
							.getColumnIndex(gc_description)));
					item.setDeep(cursor.getInt(cursor
							.getColumnIndex(deep)));
					item.setThumb_bananer(cursor.getString(cursor
							.getColumnIndex(thumb_bananer)));
					list.add(item);
				} while (cursor.moveToNext());
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			result = list;
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Keeps the table but removes all rows, returning the result of db.execSql.
	 */
	public boolean cleanTable() {
		initDatabase();
		String sql = "DELETE FROM category";
		return db.execSql(sql);
	}

	@SuppressWarnings("unused")
	private int getCount() {
		initDatabase();
		int n = 0;
		if (dataBase != null) {
			String sql = "SELECT count(1) FROM category";
			Cursor cursor = dataBase.rawQuery(sql, null);
			cursor.moveToFirst();
			n = cursor.getInt(0);
			if (cursor != null) {
				cursor.close();
			}
		}
		return n;
	}

}
