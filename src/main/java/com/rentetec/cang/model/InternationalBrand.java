/*
 * Brand record of store, brand and class ids, name, picture, sort and link fields, all held as
 * strings.
 */
package com.rentetec.cang.model;

/****
 * 国家品牌
 *
 */
public class InternationalBrand {
    public String store_id;
    public String brand_id;
    public String class_id;
    public String brand_name;
    public String brand_apply;
    public String brand_pic;
    public String brand_recommend;
    public String brand_class;
    public String brand_sort;
    public String link_href;

    /**
     * Sets only the id, class id, name and picture, leaving every other field null. With no
     * no-argument constructor, each instance has to be built through this one.
     */
    public InternationalBrand(String brand_id, String class_id, String brand_name, String brand_pic) {
        this.brand_id = brand_id;
        this.class_id = class_id;
        this.brand_name = brand_name;
        this.brand_pic = brand_pic;

    }


}
