/*
 * Serializable record for a discounted goods item, with its texts, thumbnail, three prices and
 * promotion end date.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

public class Bargain implements Serializable {

    private static final long serialVersionUID = 1L;
    public int goods_id;
    public String goods_name;
    public String goods_subhead;// 商品副标题
    public String goods_thumb;// url portrait
    public String market_price;// market_price
    public String shop_price; // now price
    /**
     * The promotion price and end date are strings and are not parsed here.
     */
    public String promote_price;
    public String end_promote_date;
}
