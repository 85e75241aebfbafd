/*
 * Holds fixed values shared across the app: a store switch, two store link strings that each begin
 * with a newline, two navigation labels and the keys under which preferences are saved.
 */
package com.sollavex.multimedia.image.utils;

public class Constants {
    public static final boolean sFOR_AMAZON_APP_STORE = false;
    public static final String sMARKETLINK = "\nhttps://play.google.com/store/apps/details?id=com.sollavex.multimedia.image";
    public static final String sAMAZONAPPLINK = "\nhttp://www.amazon.com/gp/mas/dl/android?p=com.sollavex.multimedia.image";
    public static final String[] sNAVIGATIONLIST = {"Grid", "Gallery"};

    public static final String sPREFERENCE_KEY_GRID = "grid_view_selected";
    public static final String sPREFERENCE_KEY_EFFECT = "last_effect";
    public static final String sPREFERENCE_KEY_FADE = "last_fade";
    public static final String sPREFERENCE_KEY_SELECTED_ORDERED_ALBUM = "selected_ordered_albums";
}
