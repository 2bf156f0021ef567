/*
 * Holds six string fields of one order: creation time, nickname, order number, shop user name,
 * shop amount and shop user id. The same field names also appear in OrderDetail, but neither class
 * extends the other, so a change to one does not carry over to the other.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

public class OrderListItem extends BaseModel {
    /**
     * The accessors above the field declarations are legal Java, because a field is visible across
     * its whole class.
     */
    public String getShopuserid() {
        return shopuserid;
    }

    public void setShopuserid(String shopuserid) {
        this.shopuserid = shopuserid;
    }

    public String getShopusername() {
        return shopusername;
    }

    public void setShopusername(String shopusername) {
        this.shopusername = shopusername;
    }

    public String getShopamount() {
        return shopamount;
    }

    public void setShopamount(String shopamount) {
        this.shopamount = shopamount;
    }

    /**
     * The underscore in created_at carries into the accessor names getCreated_at and
     * setCreated_at.
     */
    private String created_at;
    private String nickname;
    private String ordernumber;
    private String shopusername;
    /**
     * The shop amount is text, so summing or sorting by it needs parsing by the caller.
     */
    private String shopamount;
    private String shopuserid;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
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
}
