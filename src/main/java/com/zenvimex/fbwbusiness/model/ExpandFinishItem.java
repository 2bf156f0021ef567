/*
 * Holds one record made of a time, an amount and a remark, all as strings, with plain accessors
 * and no validation.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

public class ExpandFinishItem extends BaseModel {

    private String accounttime;
    /**
     * The amount is text, so any sum or comparison needs parsing by the caller, and a null or
     * non-numeric value passes through unchanged.
     */
    private String accountamount;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAccountamount() {
        return accountamount;
    }

    public void setAccountamount(String accountamount) {
        this.accountamount = accountamount;
    }

    public String getAccounttime() {
        return accounttime;
    }

    public void setAccounttime(String accounttime) {
        this.accounttime = accounttime;
    }
}
