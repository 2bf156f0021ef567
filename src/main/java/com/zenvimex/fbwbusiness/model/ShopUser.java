package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * A registration source of promoted users; ischeck 1 marks the chosen one.
 */
public class ShopUser extends BaseModel {
    private String id;
    private String name;
    private int ischeck;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }
}
