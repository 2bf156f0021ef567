package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * A shop. /shop/get sends shopid, name, address and status (0: under audit); /mycenter/info sends id, name, address and the business manager and main account.
 */
public class Shop extends BaseModel {
    private String shopid;
    private String name;
    private String address;
    private int status;
    private String id;
    private String managername;
    private String managermobile;
    private String parentmobile;

    public String getShopid() {
        return shopid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getManagername() {
        return managername;
    }

    public String getManagermobile() {
        return managermobile;
    }

    public String getParentmobile() {
        return parentmobile;
    }
}
