/*
 * Serializable checkout summary holding the cart goods, usable vouchers, shipping and payment
 * options, consignee address and a Total of computed amounts. The lists and objects sit behind
 * plain getters and setters. The nested Shipping and Total classes hold their values as strings,
 * many in raw and formatted pairs.
 */
package com.rentetec.cang.model;

import java.io.Serializable;
import java.util.List;

public class CommondityInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Voucher> bonus_list;// 优惠券列
    private List<GoodInfo> goods_list;// 购物车列表
    private AddressInfo consignee;
    /**
     * Counts and bonus flags arrive as strings, not numbers or booleans, so callers must parse or
     * compare the text.
     */
    private String cards_count;
    private String allow_use_bonus;
    private String not_allow_use_bonus;

    /**
     * The user's balance is a string; arithmetic on it needs parsing.
     */
    private String your_surplus;

    private List<Shipping> shipping_list;// 购物车可用配送列表
    private List<PayInfo> payment_list;// 购物车可用支付列表
    private Total total;

    /**
     * Defaults to 1 when the incoming data does not set it. It is public and has no getter or
     * setter, unlike the fields above.
     */
    public int allow_use_surplus = 1;

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<GoodInfo> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodInfo> goods_list) {
        this.goods_list = goods_list;
    }

    public List<Shipping> getShipping_list() {
        return shipping_list;
    }

    public void setShipping_list(List<Shipping> shipping_list) {
        this.shipping_list = shipping_list;
    }

    public List<PayInfo> getPayment_list() {
        return payment_list;
    }

    public void setPayment_list(List<PayInfo> payment_list) {
        this.payment_list = payment_list;
    }

    public AddressInfo getConsignee() {
        return consignee;
    }

    public void setConsignee(AddressInfo consignee) {
        this.consignee = consignee;
    }

    public Total getTotal() {
        return total;
    }

    public void setTotal(Total total) {
        this.total = total;
    }

    public String getYour_surplus() {
        return your_surplus;
    }

    public void setYour_surplus(String your_surplus) {
        this.your_surplus = your_surplus;
    }

    public String getAllow_use_bonus() {
        return allow_use_bonus;
    }

    public void setAllow_use_bonus(String allow_use_bonus) {
        this.allow_use_bonus = allow_use_bonus;
    }

    public String getNot_allow_use_bonus() {
        return not_allow_use_bonus;
    }

    public void setNot_allow_use_bonus(String not_allow_use_bonus) {
        this.not_allow_use_bonus = not_allow_use_bonus;
    }

    public String getCards_count() {
        return cards_count;
    }

    public void setCards_count(String cards_count) {
        this.cards_count = cards_count;
    }

    public List<Voucher> getBonus_list() {
        return bonus_list;
    }

    public void setBonus_list(List<Voucher> bonus_list) {
        this.bonus_list = bonus_list;
    }

    /**
     * Shipping is an inner, non-static class, so each instance holds a reference to its enclosing
     * CommondityInfo. Creating one needs an outer instance, and serializing one also writes that
     * outer object.
     */
    public class Shipping implements Serializable {

        private static final long serialVersionUID = 1L;

        public String shipping_id;
        public String shipping_name;// const_mobile_name_up
        public String format_shipping_fee;// 元
        /**
         * The fee and the free-shipping threshold are strings and are not compared or parsed here.
         */
        public String free_money;// const_user_full_free

    }

    /**
     * Total is also an inner class. It declares no serialVersionUID, so Java computes its id from
     * the class shape, and adding or removing a field changes that id.
     */
    public class Total implements Serializable {

        public boolean discount;

        /**
         * Amounts come in raw and display pairs, for example goods_price with
         * goods_price_formated. Updating one of a pair does not update the other.
         */
        public String goods_price;
        public String goods_price_formated;// good_price
        public String surplus;// const_user_surplus
        public String surplus_formated;// const_used
        public String will_get_integral;
        public String integral;// const_user_integral
        public String integral_formated;// const_used
        public String will_get_bonus;// const_get_bonus
        public String bonus;// const_user_bonus
        public String bonus_formated;// const_used
        public String real_goods_count;
        public String saving;
        public String save_rate;
        public String market_price;
        public String formated_goods_price;// 商品总金额
        public String market_price_formated;
        public String formated_market_price;
        public String formated_saving;

        public String discount_formated;

        public String saving_formated;

        public String shipping_fee;// shipping_fee

        public String shipping_insure;
        public String tax;
        public String pack_fee;
        public String card_fee;
        /**
         * The order total is a string, and nothing here recomputes it from the fee and price
         * fields.
         */
        public String amount; // 订单总计 amount

        /**
         * Like pay_fee, this is stored as received and is not recalculated when the payment choice
         * changes.
         */
        public String cod_fee;// 货到付款支付费用， 根据支付方式改变
        public String pay_fee;// 支付费用

        public String tax_formated;
        public String pack_fee_formated;
        public String card_fee_formated;
        public String pay_fee_formated;

        public String shipping_fee_formated;

        public String shipping_insure_formated;
        public String card_money;// 奖励
        public String integral_money;// 积分抵

        public String amount_formated;// 元

    }

}
