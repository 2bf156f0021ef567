/*
 * Holds two int fields, an instruction text and a QR code URL, exposed only through getters and
 * setters on top of BaseModel.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

public class ExpandManageModel extends BaseModel {
    /**
     * Java sets unassigned int fields to 0, so if ispartnersalesman or ischild is never set it
     * reads as 0, which cannot be told apart from an explicit 0.
     */
    private int ispartnersalesman;
    private String instruction;
    private int ischild;
    /**
     * Stored exactly as given; nothing here checks that the text is a well-formed URL.
     */
    private String qrcodeurl;

    public int getIspartnersalesman() {
        return ispartnersalesman;
    }

    public void setIspartnersalesman(int ispartnersalesman) {
        this.ispartnersalesman = ispartnersalesman;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public int getIschild() {
        return ischild;
    }

    public void setIschild(int ischild) {
        this.ischild = ischild;
    }

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }
}
