/*
 * Bean for one balance change record, holding its text, time, log and user ids, changed amount and
 * payment name. Each value is a string behind its own getter and setter, with no checks or
 * conversion.
 */
package com.rentetec.cang.model;

public class BalanceInfo {
    private String change_desc;// 记录的内容

    public String getChange_desc() {
        return change_desc;
    }

    public void setChange_desc(String change_desc) {
        this.change_desc = change_desc;
    }

    /**
     * The time is kept as a string, and no date format is enforced here.
     */
    private String change_time;

    public String getChange_time() {
        return change_time;
    }

    public void setChange_time(String change_time) {
        this.change_time = change_time;
    }

    /**
     * Ids and the changed amount are strings, so any arithmetic or ordering needs parsing first.
     */
    private String log_id;
    private String user_id;
    private String user_money_s;// 变化的余额
    private String pay_name;

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_money_s() {
        return user_money_s;
    }

    public void setUser_money_s(String user_money_s) {
        this.user_money_s = user_money_s;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }
}
