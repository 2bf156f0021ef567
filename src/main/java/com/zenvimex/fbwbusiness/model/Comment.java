/*
 * A Gson model of one comment; each field is filled from the JSON key of the same name. Only
 * replycontent and reportstatus have setters, so only these two can be changed in place after
 * parsing; the other fields keep what Gson read. score and reportstatus are ints, so a missing key
 * leaves them at 0.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * A customer's comment. picture holds comma-separated image paths under IMGHOST; replycontent is "" until replied; reportstatus 0 means not reported.
 */
public class Comment extends BaseModel {
    private String commentid;
    private String useravatar;
    private String nickname;
    private int score;
    private String commenttime;
    private String replycontent;
    private String content;
    private String picture;
    private int reportstatus;

    public String getCommentid() {
        return commentid;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getScore() {
        return score;
    }

    public String getCommenttime() {
        return commenttime;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public int getReportstatus() {
        return reportstatus;
    }

    public void setReportstatus(int reportstatus) {
        this.reportstatus = reportstatus;
    }
}
