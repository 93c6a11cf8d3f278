/*
 * Article record with a thumbnail, URLs, keyword, label, sort, title and show fields.
 */
package com.rentetec.cang.model;

public class Fishion {
    public String thumb_image;
    public String article_detail_url;
    public String article_keyword;
    public String article_label;
    /**
     * The time is a long, while every other field except the id is a string.
     */
    public long article_time;
    public String article_url;
    public int article_id;
    public String article_sort;
    public String article_title;
    public String article_show;

}
