/*
 * Pairs a list of GoodInfo items with one banner String.
 */
package com.rentetec.cang.model;

import java.util.List;

public class NewArrivalBlog {

	public List<GoodInfo> items;
	public String banner;

}
