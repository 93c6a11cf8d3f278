/*
 * Serializable bean for a card order, covering card identity, member, amount, payment details,
 * serial numbers, admin, icon, status, balance and background colour. Every field is a private
 * string exposed through its own getter and setter. The accessors apply no checks, defaults or
 * conversion.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

/****
 * the card order information
 *
 *
 */
public class GoodCardOrderInfo implements Serializable {

    /**
     * Changing this value makes earlier serialized forms of this class fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All fields start as null until a setter or a data mapping fills them in.
     */
    private String card_id;

    private String card_name;
    private String card_member_id;
    private String card_member_name;
    /**
     * The amount is kept as a string, so sums or comparisons must parse it first, and unparseable
     * text fails at that point, not here.
     */
    private String card_amount;
    private String card_payment_code;
    private String card_payment_name;
    private String card_trade_sn;
    /**
     * The add and payment times are plain strings, and no date format is enforced.
     */
    private String card_add_time;
    /**
     * The payment state is free text here, and no set of allowed values is checked.
     */
    private String card_payment_state;
    private String card_payment_time;
    private String card_admin;
    /**
     * The pay serial number is separate from the trade serial number above, and each has its own
     * accessors.
     */
    private String pay_sn;
    private String card_icon;
    private String status;
    /**
     * The field is spelled card_blance, and its accessors are getCard_blance and setCard_blance,
     * so a rename has to cover all three.
     */
    private String card_blance;
    /**
     * The colour is stored as text, with no parsing or validation in this class.
     */
    private String background_color;

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_member_id() {
        return card_member_id;
    }

    public void setCard_member_id(String card_member_id) {
        this.card_member_id = card_member_id;
    }

    public String getCard_member_name() {
        return card_member_name;
    }

    public void setCard_member_name(String card_member_name) {
        this.card_member_name = card_member_name;
    }

    public String getCard_amount() {
        return card_amount;
    }

    public void setCard_amount(String card_amount) {
        this.card_amount = card_amount;
    }

    public String getCard_payment_code() {
        return card_payment_code;
    }

    public void setCard_payment_code(String card_payment_code) {
        this.card_payment_code = card_payment_code;
    }

    public String getCard_payment_name() {
        return card_payment_name;
    }

    public void setCard_payment_name(String card_payment_name) {
        this.card_payment_name = card_payment_name;
    }

    public String getCard_trade_sn() {
        return card_trade_sn;
    }

    public void setCard_trade_sn(String card_trade_sn) {
        this.card_trade_sn = card_trade_sn;
    }

    public String getCard_add_time() {
        return card_add_time;
    }

    public void setCard_add_time(String card_add_time) {
        this.card_add_time = card_add_time;
    }

    public String getCard_payment_state() {
        return card_payment_state;
    }

    public void setCard_payment_state(String card_payment_state) {
        this.card_payment_state = card_payment_state;
    }

    public String getCard_payment_time() {
        return card_payment_time;
    }

    public void setCard_payment_time(String card_payment_time) {
        this.card_payment_time = card_payment_time;
    }

    public String getCard_admin() {
        return card_admin;
    }

    public void setCard_admin(String card_admin) {
        this.card_admin = card_admin;
    }

    public String getCard_icon() {
        return card_icon;
    }

    public void setCard_icon(String card_icon) {
        this.card_icon = card_icon;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any text, including null, with no check against a set of statuses.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getCard_blance() {
        return card_blance;
    }

    public void setCard_blance(String card_blance) {
        this.card_blance = card_blance;
    }

}
