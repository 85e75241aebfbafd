package com.mikepenz.unsplash.models;

import com.google.gson.annotations.Expose;

/**
 * A picture category: its title and how many pictures it holds.
 */
public class Category {

    @Expose
    private String title;
    @Expose
    private int photoCount;

    public String getTitle() {
        return title;
    }

    public int getPhotoCount() {
        return photoCount;
    }
}
