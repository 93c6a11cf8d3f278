// Stands in for com.core.framework.store.DB.Bean of the maker's missing framework library: the base
// of a table class in the app's SQLite database; createTable() runs when the database is first used.
package com.core.framework.store.DB;

public abstract class Bean {

	protected DataBase db;

	public Bean() {
		db = new DataBase(this);
	}

	public abstract void createTable();

	public DataBase getDatabase() {
		return db;
	}
}
