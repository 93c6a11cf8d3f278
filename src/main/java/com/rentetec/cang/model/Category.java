/*
 * Category record with two id-and-name pairs, banner and sign images, and nested child categories
 * that form a tree.
 */
package com.rentetec.cang.model;

import java.util.List;

public class Category {

    public int cate_id;
    public String cate_name;
    public String cat_id;
    public String cat_name;
    public List<Category> children;
    public String baner_img;
    public String sign_img;
}
