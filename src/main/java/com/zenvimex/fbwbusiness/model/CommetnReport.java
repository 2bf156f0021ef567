/*
 * A read-only Gson model of one report: a nickname, the comment content, the report time, the
 * report reason and the report's state code. Every field is filled from the JSON key of the same
 * name.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * A report of a comment: the reason and its state (1, 2 or 3).
 */
public class CommetnReport extends BaseModel {
    private String nickname;
    private String content;
    private String reporttime;
    private String reportcontent;
    private int reportstatus;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getReporttime() {
        return reporttime;
    }

    public String getReportcontent() {
        return reportcontent;
    }

    public int getReportstatus() {
        return reportstatus;
    }
}
