// Stands in for com.core.framework.util.StringUtil of the maker's missing framework library.
package com.core.framework.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
