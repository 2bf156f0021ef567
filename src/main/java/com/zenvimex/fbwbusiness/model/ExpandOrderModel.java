package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

/**
 * Promoted users' orders in a date range, with their count.
 */
public class ExpandOrderModel extends BaseModel {
    private int count;
    private List<ExpandOrderItem> lists;

    public int getCount() {
        return count;
    }

    public List<ExpandOrderItem> getLists() {
        return lists;
    }
}
