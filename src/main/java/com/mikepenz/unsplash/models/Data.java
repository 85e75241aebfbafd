package com.mikepenz.unsplash.models;

import com.google.gson.annotations.Expose;

/**
 * The header of a product list: how many products there are and when the list was updated.
 */
public class Data {

    @Expose
    private int totalNum;
    @Expose
    private String updateTime;

    public int getTotalNum() {
        return totalNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
