/*
 * Holds the string fields of one order: shop user name and id, creation time, account amount,
 * mobile, nickname, order number, pay type and shop amount. Fields are declared in two groups
 * around the accessors, which Java allows because a field is visible across its whole class. Every
 * value, amounts included, is text, so any parsing or arithmetic is left to the caller.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

public class OrderDetail extends BaseModel {
    private String shopusername;
    private String shopuserid;

    public String getShopusername() {
        return shopusername;
    }

    public void setShopusername(String shopusername) {
        this.shopusername = shopusername;
    }

    public String getShopuserid() {
        return shopuserid;
    }

    public void setShopuserid(String shopuserid) {
        this.shopuserid = shopuserid;
    }

    public String getAccountamount() {
        return accountamount;
    }

    public void setAccountamount(String accountamount) {
        this.accountamount = accountamount;
    }

    /**
     * The underscore in created_at carries into the accessor names getCreated_at and
     * setCreated_at.
     */
    private String created_at;
    /**
     * accountamount and shopamount are separate strings, and nothing here checks or sums them.
     */
    private String accountamount;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getShopamount() {
        return shopamount;
    }

    public void setShopamount(String shopamount) {
        this.shopamount = shopamount;
    }

    /**
     * Declared after their accessors; this has no effect on how the getters and setters behave.
     */
    private String mobile;
    private String nickname;
    private String ordernumber;
    /**
     * Pay type is free text, with no check against a fixed set of values.
     */
    private String paytype;
    private String shopamount;
}
