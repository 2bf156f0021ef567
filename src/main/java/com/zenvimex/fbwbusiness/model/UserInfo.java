/*
 * Read-only model of the logged-in member: a password flag, name, mobile and the member's shops,
 * each exposed only through a getter.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

/**
 * The logged-in member; passwordstatus 1 means a password is set.
 */
public class UserInfo extends BaseModel {
    private int passwordstatus;
    private String name;
    private String mobile;
    /**
     * Null when nothing filled it; getShoplists returns this list as is.
     */
    private List<Shop> shoplists;

    public int getPasswordstatus() {
        return passwordstatus;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public List<Shop> getShoplists() {
        return shoplists;
    }
}
