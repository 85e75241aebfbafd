package com.mikepenz.unsplash.models;

import com.google.gson.annotations.Expose;

/**
 * A picture from the image server's list: {"id", "url", "width", "height"}.
 */
public class Image {

    @Expose
    private String id;
    @Expose
    private String url;
    @Expose
    private int width;
    @Expose
    private int height;

    public String getId() {
        return id;
    }

    /**
     * The picture's address, asking the server for a copy the given number of pixels wide.
     */
    public String getImageSrc(int screenWidth) {
        return url + (url.contains("?") ? "&" : "?") + "w=" + screenWidth;
    }
}
