package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * Groups a record count, a sum, two string fields isaccount and notaccount, and a nested
 * AccountList, with plain getters and setters on top of BaseModel.
 */
public class GetFinanceList extends BaseModel {

    /**
     * The count is an int, defaulting to 0, while the sum and the two other figures are strings,
     * so they need parsing before any arithmetic.
     */
    private int accountcount;
    private String accountsum;
    private String isaccount;
    private String notaccount;

    public int getAccountcount() {
        return accountcount;
    }

    public void setAccountcount(int accountcount) {
        this.accountcount = accountcount;
    }

    public String getAccountsum() {
        return accountsum;
    }

    public void setAccountsum(String accountsum) {
        this.accountsum = accountsum;
    }

    public String getIsaccount() {
        return isaccount;
    }

    public void setIsaccount(String isaccount) {
        this.isaccount = isaccount;
    }

    public AccountList getAccountlist() {
        return accountlist;
    }

    /**
     * Keeps the reference it is given without copying it.
     */
    public void setAccountlist(AccountList accountlist) {
        this.accountlist = accountlist;
    }

    /**
     * Stays null until setAccountlist is called, so readers must check it before using the nested
     * list.
     */
    private AccountList accountlist;

    public String getNotaccount() {
        return notaccount;
    }

    public void setNotaccount(String notaccount) {
        this.notaccount = notaccount;
    }
}
