package com.mikepenz.unsplash.models;

import androidx.palette.graphics.Palette;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One picture of a category page: its thumbnail and full-size addresses, title and size. The
 * swatch is taken from the thumbnail once it has loaded, and is not sent between screens.
 */
public class BaiduImage implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String thumbURL;
    @Expose
    private String objURL;
    @Expose
    private String fromPageTitle;
    @Expose
    private int width;
    @Expose
    private int height;

    private transient Palette.Swatch swatch;

    public String getThumbURL() {
        return thumbURL;
    }

    public String getObjURL() {
        return objURL;
    }

    public String getFromPageTitle() {
        return fromPageTitle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Palette.Swatch getSwatch() {
        return swatch;
    }

    public void setSwatch(Palette.Swatch swatch) {
        this.swatch = swatch;
    }
}
