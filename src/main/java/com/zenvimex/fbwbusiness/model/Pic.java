/*
 * Carries one picture's url, name and description as a plain BaseModel, each field read and
 * written through its own getter and setter.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * A picture shown full screen; url is relative to IMGHOST.
 */
public class Pic extends BaseModel {
    /**
     * Kept exactly as received; nothing here joins it to a host, so a loader must add the host
     * itself.
     */
    private String url;
    private String name;
    private String description;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
