package com.sollavex.multimedia.image.views;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Asks the media store for its mini thumbnail of an image.
 */
public class FroyoThumbnailGenerater implements ThumbnailGenerater {

    @Override
    public Bitmap getThumbnailDirectFromDb(ContentResolver cr, long origId) {
        return MediaStore.Images.Thumbnails.getThumbnail(cr, origId,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    /** Looks the image's id up by its path first; null when no image has that path. */
    @Override
    public Bitmap getThumbnailDirectFromDb(ContentResolver cr, String origPath) {
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{origPath}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? getThumbnailDirectFromDb(cr, c.getLong(0)) : null;
        } finally {
            c.close();
        }
    }
}
