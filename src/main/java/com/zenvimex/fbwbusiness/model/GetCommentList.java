/*
 * A Gson wrapper for the "lists" array; getLists returns null when the JSON has no "lists" key.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

/**
 * One page of comments.
 */
public class GetCommentList extends BaseModel {
    private List<Comment> lists;

    public List<Comment> getLists() {
        return lists;
    }
}
