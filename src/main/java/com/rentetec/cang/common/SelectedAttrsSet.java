/*
 * Keeps the user's current brand and attribute-value filter choices as two process-wide static
 * strings, each holding ids followed by "_" (for example "3_7_"). Callers test, add and remove
 * items through the Object-typed methods, which dispatch on whether the object is an
 * AttributeSets.BrandAttribute or an AttributeSets.Attribute and ignore anything else. The getters
 * return the same lists without the trailing separator for use as request values, and clearAll
 * resets both selections.
 */
package com.rentetec.cang.common;

import com.rentetec.cang.model.AttributeSets;

/**
 * 已选择的属性列表,以及品牌ID列表
 */
public class SelectedAttrsSet {
	public static String brandIds = "";// 品牌id列表，以"_"分开
	public static String attrIds = "";

	public static void clearAll() {
		attrIds = "";
		brandIds = "";
	}

	public static boolean contain(Object object) {
		if (object instanceof AttributeSets.BrandAttribute) {
			// Prefixing "_" lets the first id match the same "_id_" pattern as the rest, and the
			// closing "_" stops 7 from matching 17: "_3_17_" has no "_7_".
			return ("_" + brandIds).contains("_" + ((AttributeSets.BrandAttribute) object).brand_id + "_");
		} else if (object instanceof AttributeSets.Attribute) {
			return ("_" + attrIds).contains("_" + ((AttributeSets.Attribute) object).attr_value_id + "_");
		} else {
			return false;
		}
	}

	public static void addId(Object object) {
		if (object instanceof AttributeSets.BrandAttribute) {
			// No contain check happens here, so adding the same id twice stores it twice; remove
			// then drops both copies.
			brandIds = brandIds + ((AttributeSets.BrandAttribute) object).brand_id + "_";
		} else if (object instanceof AttributeSets.Attribute) {
			attrIds = attrIds + ((AttributeSets.Attribute) object).attr_value_id + "_";
		}
	}

	public static void remove(Object object) {

		if (object instanceof AttributeSets.BrandAttribute) {
			// Splitting on a whole id + "_" and joining the pieces drops every copy of that id. For
			// example, "3_7_9_" minus 7 becomes "3_9_".
			String[] strings = brandIds.split("(?<=^|_)" + ((AttributeSets.BrandAttribute) object).brand_id + "_");
			brandIds = "";
			for (int i = 0; i < strings.length; i++) {
				brandIds += strings[i];
			}
		} else if (object instanceof AttributeSets.Attribute) {
			String[] strings = attrIds.split("(?<=^|_)" + ((AttributeSets.Attribute) object).attr_value_id + "_");
			attrIds = "";
			for (int i = 0; i < strings.length; i++) {
				attrIds += strings[i];
			}
		}
	}

	/**
	 * 以"_"做分割的id列表，最后以多的字符应去除
	 */
	public static String getAttrIds() {
		// Drops the single trailing "_", so "3_7_" becomes "3_7"; an empty list is returned
		// unchanged to avoid substring(0, -1).
		return attrIds.length() == 0 ? attrIds : attrIds.substring(0, attrIds.length() - 1);
	}

	/**
	 * 以"_"做分割的品牌id列表，最后以多的字符应去除
	 */
	public static String getBrandIds() {
		return brandIds.length() == 0 ? brandIds : brandIds.substring(0, brandIds.length() - 1);
	}
}
