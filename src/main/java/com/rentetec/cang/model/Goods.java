/*
 * Serializable goods record with its number, thumbnail, name, descriptions, market and current
 * prices, pictures and id.
 */
package com.rentetec.cang.model;

import java.io.Serializable;
import java.util.List;

public class Goods implements Serializable {

    private static final long serialVersionUID = 1L;
    public String goods_sn;// 商品编号
    public String goods_thumb;// url portrait
    public String goods_name;// 商品名称
    public String goods_brief;// 商品简单描述
    public String goods_subhead;// 商品副标题
    public String market_price;// market_price 市价
    public String shop_price; // now price 现价
    public List<Picturue> pictures;
    public int goods_id;
    /**
     * Every new instance starts selected, and callers must clear the flag to deselect.
     */
    public boolean isGoodSelect = true;

    /**
     * Picturue is an inner class, so each instance needs an enclosing Goods. Serializing a picture
     * also writes that Goods.
     */
    public class Picturue implements Serializable {
        public String img_id;
        public String img_url;
        public String img_desc;
        public String thumb_url;
        public String img_original;
    }

}
