/*
 * Serializable banner record whose types value decides how its link is opened.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

public class Banner implements Serializable {

    /**
     * Changing this value makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public String ad_name;
    public String img;
    public String link;
    public int types;// 1 webpage，2 商品ID，3 分类id，4 活动分类
    public int id;

}
