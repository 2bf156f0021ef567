/*
 * Models a sub-account: a name and mobile that callers can set, and a permission list that can
 * only be read, since it has no setter.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

/**
 * A sub-account and its permissions (HomeDate.auth tokens).
 */
public class SubAccount extends BaseModel {
    private String name;
    private String mobile;
    /**
     * Null until filled; getAuth hands back this list itself, so changes made through it change
     * the account.
     */
    private List<String> auth;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<String> getAuth() {
        return auth;
    }
}
