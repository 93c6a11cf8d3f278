/*
 * Shop grouping that holds a name, an id, an array of goods and a selection flag. Alongside these
 * are public store fields for the logo, credit rating, name and counts.
 */
package com.rentetec.cang.model;

public class GoodShopInfo {
    private String goodShopName;
    private String goodShopID;

    public String getGoodShopName() {
        return goodShopName;
    }

    public void setGoodShopName(String goodShopName) {
        this.goodShopName = goodShopName;
    }

    public String getGoodShopID() {
        return goodShopID;
    }

    public void setGoodShopID(String goodShopID) {
        this.goodShopID = goodShopID;
    }

    /**
     * The getter returns the array itself, so writes to its elements change this object.
     */
    private GoodInfo[] goodInfos;

    public GoodInfo[] getGoodInfos() {
        return goodInfos;
    }

    public void setGoodInfos(GoodInfo[] goodInfos) {
        this.goodInfos = goodInfos;
    }

    /**
     * The flag is false until set, and its accessors are isSelect and setSelect.
     */
    private boolean isSelect;

    public int store_id;
    public String store_logo;// 店铺logo
    public StoreEvaluateWrapper store_credit;// 评分
    public String store_name;// 店铺名

    /**
     * The counts are ints that default to 0 when the data leaves them out.
     */
    public int collect_count;// 收藏人数
    public int goods_count;


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
