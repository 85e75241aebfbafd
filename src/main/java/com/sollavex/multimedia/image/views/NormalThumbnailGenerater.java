package com.sollavex.multimedia.image.views;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.lightbox.android.photoprocessing.utils.BitmapUtils;

/**
 * For platforms without the media store's thumbnail call: decodes the image file itself, sampled
 * down to about thumbnail size.
 */
public class NormalThumbnailGenerater implements ThumbnailGenerater {
    private static final int THUMBNAIL_SIZE = 96;

    @Override
    public Bitmap getThumbnailDirectFromDb(ContentResolver cr, long origId) {
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + "=?",
                new String[]{String.valueOf(origId)}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? getThumbnailDirectFromDb(cr, c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public Bitmap getThumbnailDirectFromDb(ContentResolver cr, String origPath) {
        return BitmapUtils.getSampledBitmap(origPath, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }
}
