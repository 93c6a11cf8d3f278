/*
 * Holds a category id and an attribute id, both as strings.
 */
package com.rentetec.cang.model;

public class FilterRule {
    public String cate_id;
    public String attr_id;
}
