/*
 * A Gson wrapper for the "lists" array of reports; getLists returns null when the JSON has no
 * "lists" key.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

/**
 * One page of comment reports.
 */
public class GetCommentReportList extends BaseModel {
    private List<CommetnReport> lists;

    public List<CommetnReport> getLists() {
        return lists;
    }
}
