// Stands in for com.core.framework.app.oSinfo.AppConfig of the maker's missing framework library:
// the name of the app's SQLite database (the app sets it in doBusyTransaction).
package com.core.framework.app.oSinfo;

public class AppConfig {

	public static String DEFAULT_DATABASE = "framework.db";
}
