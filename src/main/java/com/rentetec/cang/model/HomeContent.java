package com.rentetec.cang.model;

import java.util.List;

/***
 * home activity content
 *
 */
public class HomeContent {

    /**
     * Each list is null until assigned; check before use.
     */
    public List<Category> category;// 首页分类
    public List<Goods> goods_new;// 新品推荐
    public List<Goods> goods_recommend;// 个人推荐
    public List<Goods> goods_hot;// 爆款推荐

}
