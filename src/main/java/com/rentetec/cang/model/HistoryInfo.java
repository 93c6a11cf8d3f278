/*
 * Serializable record of one order log entry, holding ids, who made it and in what role, its
 * message, time and resulting order state.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

public class HistoryInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String log_id;            // 记录的编号
    private String order_id;          // 订单编号
    private String log_user;          // 修改记录的人
    private String log_role;          // 操作记录的身份 0用户，1商家 2系统
    private String log_msg;           // 记录的内容
    private String log_time;          // 记录的时间
    private String log_orderstate;      // 修改状态后订单的状态
}
