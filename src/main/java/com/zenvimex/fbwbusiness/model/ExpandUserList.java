/*
 * Pairs two int counters with two lists, one of ShopUser and one of ExpandUser, exposed through
 * getters and setters on top of BaseModel.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

public class ExpandUserList extends BaseModel {

    /**
     * Both counts default to 0 when unset, and nothing here ties them to the sizes of the lists.
     */
    private int validcount;
    private int invalidcount;

    public int getValidcount() {
        return validcount;
    }

    public void setValidcount(int validcount) {
        this.validcount = validcount;
    }

    public int getInvalidcount() {
        return invalidcount;
    }

    public void setInvalidcount(int invalidcount) {
        this.invalidcount = invalidcount;
    }

    private List<ShopUser> select;

    public List<ShopUser> getSelect() {
        return select;
    }

    /**
     * The setter keeps the very list it is given, so later changes to the caller's list show up
     * here, and the getter returns null until a list is set.
     */
    public void setSelect(List<ShopUser> select) {
        this.select = select;
    }

    public List<ExpandUser> getLists() {
        return lists;
    }

    public void setLists(List<ExpandUser> lists) {
        this.lists = lists;
    }

    private List<ExpandUser> lists;
}
