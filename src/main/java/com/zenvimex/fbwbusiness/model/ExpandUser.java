package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * A user registered through the shop's promotion; getmoney is what the shop earned from them.
 */
public class ExpandUser extends BaseModel {
    private String created_at;
    private String mobile;
    private String registersource;
    private double getmoney;

    public String getCreated_at() {
        return created_at;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegistersource() {
        return registersource;
    }

    public double getGetmoney() {
        return getmoney;
    }
}
