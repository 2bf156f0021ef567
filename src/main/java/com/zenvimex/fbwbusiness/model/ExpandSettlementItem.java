/*
 * Holds the string fields of one settlement entry: order number and amount, account time and
 * amount, valid order count, date, getmoney and registernum. Fields are declared in several places
 * between the accessors, which Java allows because a field is visible across its whole class.
 * Every value is text, so any parsing or arithmetic is left to the caller.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

public class ExpandSettlementItem extends BaseModel {
    private String ordernum;
    private String orderamount;
    /**
     * accounttime and date are separate strings, and this class neither parses them nor keeps them
     * consistent with each other.
     */
    private String accounttime;
    private String accountamount;

    public String getOrderamount() {
        return orderamount;
    }

    public void setOrderamount(String orderamount) {
        this.orderamount = orderamount;
    }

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
     * Declared between accessors; the getter and setter below work no matter where the field
     * appears in the class body.
     */
    private String validordernum;

    public String getValidordernum() {
        return validordernum;
    }

    public void setValidordernum(String validordernum) {
        this.validordernum = validordernum;
    }

    private String date;
    /**
     * getmoney is a field name, so its accessors come out as getGetmoney and setGetmoney.
     */
    private String getmoney;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGetmoney() {
        return getmoney;
    }

    public void setGetmoney(String getmoney) {
        this.getmoney = getmoney;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getRegisternum() {
        return registernum;
    }

    public void setRegisternum(String registernum) {
        this.registernum = registernum;
    }

    /**
     * Declared after its own accessors, which is legal Java and has no effect on their behaviour.
     */
    private String registernum;
}
