/*
 * Holds an order number and an isbuylimit value, both as strings, with plain getters and setters
 * on top of BaseModel.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

public class CheckCashModel extends BaseModel {
    private String ordernumber;
    /**
     * Kept as a String rather than a boolean or int, so callers compare its text.
     */
    private String isbuylimit;

    public String getIsbuylimit() {
        return isbuylimit;
    }

    public void setIsbuylimit(String isbuylimit) {
        this.isbuylimit = isbuylimit;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }
}
