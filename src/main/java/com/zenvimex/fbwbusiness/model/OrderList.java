/*
 * A Gson wrapper for the "data" array; getData returns null when the JSON has no "data" key.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

/**
 * One page of orders.
 */
public class OrderList extends BaseModel {
    private List<OrderListItem> data;

    public List<OrderListItem> getData() {
        return data;
    }
}
