/*
 * Serializable draft of a goods review, holding its text, the goods reviewed, a star rank and a
 * list of image maps.
 */
package com.rentetec.cang.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GoodEvaluateInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String content;
    private GoodInfo goodInfo;
    /**
     * The rank starts at 5.0 until setRank changes it, and setRank applies no range check.
     */
    private float rank = 5.0F;
    /**
     * Each map holds image data under string keys. Its values are typed Object, so readers must
     * cast them.
     */
    private List<Map<String, Object>> bitmapList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public GoodInfo getGoodInfo() {
        return goodInfo;
    }

    public void setGoodInfo(GoodInfo goodInfo) {
        this.goodInfo = goodInfo;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<Map<String, Object>> getBitmapList() {
        return bitmapList;
    }

    public void setBitmapList(List<Map<String, Object>> bitmapList) {
        this.bitmapList = bitmapList;
    }

}
