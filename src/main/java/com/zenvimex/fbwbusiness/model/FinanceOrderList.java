package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

/**
 * One page of the orders of a payout; total counts them all.
 */
public class FinanceOrderList extends BaseModel {
    private int total;
    private List<OrderDetail> data;

    public int getTotal() {
        return total;
    }

    public List<OrderDetail> getData() {
        return data;
    }
}
