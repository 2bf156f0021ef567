/*
 * Holds the account time and account amount of one entry as strings, with plain getters and
 * setters.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

public class FinanceDayItem extends BaseModel {
    private String accounttime;

    public String getAccounttime() {
        return accounttime;
    }

    public void setAccounttime(String accounttime) {
        this.accounttime = accounttime;
    }

    public String getAccountamount() {
        return accountamount;
    }

    public void setAccountamount(String accountamount) {
        this.accountamount = accountamount;
    }

    /**
     * Declared after its accessors, which Java allows; its value is text and is not parsed.
     */
    private String accountamount;
}
