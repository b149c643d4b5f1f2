/*
 * Defines the integer codes used by order screens: list filter tabs, per-order states, operation
 * commands and accept or reject for a new order. It also translates a state code into its
 * localized label. The groups reuse the same small numbers, so a code only means something
 * together with its group. getOrderState reads the state group, ORDER_YUDINGZHONG through
 * ORDER_STOREQUXIAO, and not the tab group.
 */
package com.allaria.globalexchange.ui.store.order.util;

import android.content.Context;

import com.allaria.globalexchange.R;

/**
 * 订单util
 *
 */
public class OrderStatusUtil {
    // 全部订单
    public static final int ORDER_STATUS_ALL         = 0;
    // 未完成
    public static final int ORDER_STATUS_UNFINISHED  = 1;
    // 已确认
    public static final int ORDER_STATUS_CONFIRMED   = 2;
    // 核销中
    public static final int ORDER_STATUS_PROCESSED   = 3;
    // 预定中
    public static final int ORDER_STATUS_RESERVATION = 4;
    // 已完成
    public static final int ORDER_STATUS_COMPLETED   = 5;



    /** 预定中 **/
    public static final int ORDER_YUDINGZHONG = 0;
    /** 已经接受 **/
    public static final int ORDER_JIESHOU     = 1;
    /** 已取货 **/
    public static final int ORDER_YITIHUO     = 2;
    /** 交易完成 **/
    public static final int ORDER_JIAOYIWANCHENG  = 3;
    /** 缺货 **/
    public static final int ORDER_QUEHUO  = 4;
    /**  取消订单*/
    public static final int ORDER_QUXIAODINGDAN  = 5;
    /**  退款 */
    public static final int ORDER_TUIKUAN  = 6;
    /**用户取消 **/
    public static final int ORDER_USERQUXIAO = 7;
    /** 店员取消 **/
    public static final int ORDER_STOREQUXIAO = 8;


    /** 指令1 **/
    public static final int ORDER_OPERATOR_DEL       = 1;
    /** 指令2 **/
    public static final int ORDER_OPERATOR_EXG       = 2;
    /** 指令3 **/
    public static final int ORDER_OPERATOR_CAL       = 3;

    /** 指令4--用户同意取消 **/
    public static final int ORDER_OPERATOR_AGREE_REQ = 4;
    /** 指令5--用户不同意取消 **/
    public static final int ORDER_OPERATOR_CANCEL_REQ = 5;

    /** 接单确定 **/
    public static final int ORDER_AGREE             = 0;
    /** 接单拒绝 **/
    public static final int ORDER_NOTAGREE          = 1;


    /**
     * 转换订单状态
     */
    public static String getOrderState(Context context , int orderStatus) {
        // Stays empty for a null context and for any code outside 0 to 8, so callers get "" rather
        // than an exception.
        String result = "";

        if (context == null){
            return result;
        }

        // Codes follow the state group. For example 7 (ORDER_USERQUXIAO) gives the
        // order_state_cancel_request text, and passing tab code ORDER_STATUS_COMPLETED (5) yields
        // the label for state 5, order_state_cancel_user.
        switch (orderStatus) {
            case ORDER_YUDINGZHONG:
                result = context.getString(R.string.order_state_unfinished);
                break;
            case ORDER_JIESHOU:
                result = context.getString(R.string.order_state_accept);
                break;
            case ORDER_YITIHUO:
                result = context.getString(R.string.order_state_get);
                break;
            case ORDER_JIAOYIWANCHENG:
                result = context.getString(R.string.order_state_complete);
                break;
            case ORDER_QUEHUO:
                result = context.getString(R.string.order_state_out);
                break;
            case ORDER_QUXIAODINGDAN:
                result = context.getString(R.string.order_state_cancel_user);
                break;
            case ORDER_TUIKUAN:
                result = context.getString(R.string.order_state_refund);
                break;
            case ORDER_USERQUXIAO:
                result = context.getString(R.string.order_state_cancel_request);
                break;
            case ORDER_STOREQUXIAO:
                result = context.getString(R.string.order_state_business_cancel_request);
                break;
        }
        return result;
    }
}
