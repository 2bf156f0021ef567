package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

/**
 * One page of payout days; total counts them all.
 */
public class AccountList extends BaseModel {
    private int total;
    private List<FinanceDayItem> data;

    public int getTotal() {
        return total;
    }

    public List<FinanceDayItem> getData() {
        return data;
    }
}
