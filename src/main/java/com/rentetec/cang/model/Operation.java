/*
 * Flat record of one top-level business category: a numeric class_id, plus name, parent, sort,
 * keyword, flags, image and link all kept as Strings.
 */
package com.rentetec.cang.model;

/**
 * 经营类型，分销商，一级大类
 *
 */
public class Operation {

	public int class_id; 
	public String class_name; 
	public String class_parent_id; 
	public String class_sort; 
	public String class_keyword; 
	public String class_default; 
	public String class_commend; 
	public String class_image; 
	public String link; 
	

}
