package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * Holds an order count and an order sum as strings, plus a nested OrderList, with plain accessors.
 */
public class GetOrderList extends BaseModel {
    private String ordernum;
    private String ordersum;
    /**
     * Null until setOrderlist is called, so callers must check it before reading the nested list.
     */
    private OrderList orderlist;

    public OrderList getOrderlist() {
        return orderlist;
    }

    public void setOrderlist(OrderList orderlist) {
        this.orderlist = orderlist;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getOrdersum() {
        return ordersum;
    }

    public void setOrdersum(String ordersum) {
        this.ordersum = ordersum;
    }
}
