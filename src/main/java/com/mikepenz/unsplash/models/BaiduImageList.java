package com.mikepenz.unsplash.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of a category: the category's total, how many pictures this page returns, and the
 * pictures followed by one empty entry at index returnNumber.
 */
public class BaiduImageList {

    @Expose
    private Integer totalNum;
    @Expose
    private Integer returnNumber;
    @Expose
    private List<BaiduImage> data;

    public Integer getTotalNum() {
        return totalNum;
    }

    public Integer getReturnNumber() {
        return returnNumber;
    }

    public List<BaiduImage> getData() {
        return data;
    }
}
