package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

/**
 * The promotion settlement summary: the pending balance, the count and sum of withdrawals, and the withdrawals.
 */
public class ExpandSettleMentIndex extends BaseModel {
    private String balance;
    private int count;
    private String sum;
    private List<ExpandFinishItem> lists;

    public String getBalance() {
        return balance;
    }

    public int getCount() {
        return count;
    }

    public String getSum() {
        return sum;
    }

    public List<ExpandFinishItem> getLists() {
        return lists;
    }
}
