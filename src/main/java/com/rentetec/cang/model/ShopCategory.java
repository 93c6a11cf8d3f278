/*
 * Shop category tree node holding an id, a parent pid, a title, an icon and child, a list of
 * nested ShopCategory nodes.
 */
package com.rentetec.cang.model;

import java.io.Serializable;
import java.util.List;

public class ShopCategory implements Serializable{

	private static final long serialVersionUID = 1L;
	public int pid;
	public  int id;
	public String title;
	public String icon; // 分类图标
	public List<ShopCategory> child; // 子分类

}
