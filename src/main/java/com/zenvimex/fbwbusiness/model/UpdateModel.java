/*
 * Holds version and update details: a version name, an int version code, an int isfroce, an update
 * message and a download URL. Unlike the other models it does not extend BaseModel, and it has
 * only getters and setters.
 */
package com.zenvimex.fbwbusiness.model;

public class UpdateModel {

    private String versionname;
    /**
     * An int field that reads as 0 when unset.
     */
    private int isfroce;
    private String updatemsg;
    /**
     * versioncode is an int and versionname a String; this class does not compare versions or
     * relate the two fields.
     */
    private int versioncode;
    /**
     * The download URL is stored as given and is not checked.
     */
    private String downloadurl;

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public int getIsfroce() {
        return isfroce;
    }

    public void setIsfroce(int isfroce) {
        this.isfroce = isfroce;
    }

    public String getUpdatemsg() {
        return updatemsg;
    }

    public void setUpdatemsg(String updatemsg) {
        this.updatemsg = updatemsg;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }
}
