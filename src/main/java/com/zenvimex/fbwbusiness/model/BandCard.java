/*
 * A read-only Gson model. Each field is filled from the JSON key of the same name and read through
 * its getter; a missing key leaves the field null.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * The bank card that payouts go to.
 */
public class BandCard extends BaseModel {
    private String cardholder;
    private String bankname;
    private String bankcard;
    private String opencardbank;

    public String getCardholder() {
        return cardholder;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankcard() {
        return bankcard;
    }

    public String getOpencardbank() {
        return opencardbank;
    }
}
