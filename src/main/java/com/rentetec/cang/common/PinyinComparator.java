/*
 * Orders brands by getLetter: equal letters tie, "@" comes first, "#" comes last, and any other
 * letters follow String.compareTo.
 */
package com.rentetec.cang.common;

import com.rentetec.cang.model.BrandInfo;

import java.util.Comparator;

/**
 * 按品牌的拼音首字母排序："@"排在最前，"#"排在最后
 */
public class PinyinComparator implements Comparator<BrandInfo> {

	@Override
	public int compare(BrandInfo o1, BrandInfo o2) {
		if (o1.getLetter().equals(o2.getLetter())) {
			return 0;
		} else if (o1.getLetter().equals("@") || o2.getLetter().equals("#")) {
			return -1;
		} else if (o1.getLetter().equals("#") || o2.getLetter().equals("@")) {
			return 1;
		} else {
			return o1.getLetter().compareTo(o2.getLetter());
		}
	}
}
