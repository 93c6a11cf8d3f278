/*
 * Mutable holder with a getter and a setter for every field, so a row can be built field by field.
 * Every value is a string except deep.
 */
package com.rentetec.cang.model;

/**
 * 商品分类（本地分类表 category 的一行）
 */
public class CategoryInfo {

	/**
	 * The id is text, so two categories are matched with equals, not ==.
	 */
	private String gc_id;
	private String gc_name;
	private String type_id;
	private String type_name;
	private String gc_parent_id;
	/**
	 * gc_sort is a string, so ordering by it compares text. For example, "10" sorts before "9"
	 * unless it is converted to a number first.
	 */
	private String gc_sort;
	private String gc_title;
	private String gc_keywords;
	private String gc_description;
	private String thumb_bananer;
	/**
	 * deep is an int and reads 0 when it was never set.
	 */
	private int deep;

	public String getGc_id() {
		return gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public String getGc_name() {
		return gc_name;
	}

	public void setGc_name(String gc_name) {
		this.gc_name = gc_name;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getGc_parent_id() {
		return gc_parent_id;
	}

	public void setGc_parent_id(String gc_parent_id) {
		this.gc_parent_id = gc_parent_id;
	}

	public String getGc_sort() {
		return gc_sort;
	}

	public void setGc_sort(String gc_sort) {
		this.gc_sort = gc_sort;
	}

	public String getGc_title() {
		return gc_title;
	}

	public void setGc_title(String gc_title) {
		this.gc_title = gc_title;
	}

	public String getGc_keywords() {
		return gc_keywords;
	}

	public void setGc_keywords(String gc_keywords) {
		this.gc_keywords = gc_keywords;
	}

	public String getGc_description() {
		return gc_description;
	}

	public void setGc_description(String gc_description) {
		this.gc_description = gc_description;
	}

	public String getThumb_bananer() {
		return thumb_bananer;
	}

	public void setThumb_bananer(String thumb_bananer) {
		this.thumb_bananer = thumb_bananer;
	}

	public int getDeep() {
		return deep;
	}

	public void setDeep(int deep) {
		this.deep = deep;
	}
}
