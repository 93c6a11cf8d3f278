/*
 * Goods detail page data: names, prices, description, score and comment total, detail and share
 * URLs, promotion flag and dates, spec sets, pictures and parameter rows.
 */
package com.rentetec.cang.model;

import java.util.List;

public class GoodsDetail {
    public String goods_subhead;// const_goods_description
    public String goods_name;
    public String goods_price;
    public int goods_id;
    public String goods_desc;
    public String goods_brief;

    public float score;
    public String comment_total;

    public String goods_detail_url;

    /**
     * Spec sets come as a list of SpecSet, a type defined elsewhere in the model package.
     */
    public List<SpecSet> spe;

    public List<Picturue> pictures;
    public List<ProductParams> pro;

    /**
     * Prices are strings, and the promotion price is kept apart from goods_price and market_price.
     */
    public String promote_price;
    public String market_price;

    public int is_promote;// 0不是

    public String promote_start_date;// 活动开始时间
    public String promote_end_date;
    public String share_url;
    /**
     * The collection flag is an int, not a boolean.
     */
    public int is_collection;

    public class ProductParams {
        public String name; //参数名;
        public String value; // 参数值;
        public String is_double4;// 2-4横排显示;
        public String is_double;// 1-两横排显示;

    }

    /**
     * This is separate from Goods.Picturue despite having the same fields, so the two types are
     * not interchangeable.
     */
    public class Picturue {
        public String img_id;
        public String img_url;
        public String img_desc;
        public String thumb_url;
        public String img_original;
    }

}
