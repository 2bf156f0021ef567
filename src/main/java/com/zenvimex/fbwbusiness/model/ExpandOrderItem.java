/*
 * A read-only Gson model. orderamount arrives as a string, not a number, so any sum or comparison
 * must parse it first.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * An order of a promoted user.
 */
public class ExpandOrderItem extends BaseModel {
    private String ordertime;
    private String mobile;
    private String orderamount;

    public String getOrdertime() {
        return ordertime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrderamount() {
        return orderamount;
    }
}
