/*
 * Draws a loaded image as a stack of one to three copies of itself through
 * ImageUtils.createPictureOverlay, with the number of copies taken from the count in the view's
 * AlbumImageViewTag.
 */
package com.sollavex.multimedia.image.displayer;

import android.graphics.Bitmap;
import android.view.View;

import com.sollavex.multimedia.image.views.ImageUtils;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class AlbumBitmapDisplayer implements BitmapDisplayer {

    /**
     * The loader's target view must carry one of these as its tag before display runs, because
     * display reads count from it.
     */
    public static class AlbumImageViewTag {
        public String url;
        public int count;

        public AlbumImageViewTag(String url, int count) {
            this.url = url;
            this.count = count;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        View view = imageAware.getWrappedView();
        // When no view is wrapped, nothing is shown.
        if (view != null) {
            // Any other kind of tag fails this cast, and a null tag fails at tag.count. A count of
            // 3 or more gives three copies, 2 gives two, and anything lower gives one.
            AlbumImageViewTag tag = (AlbumImageViewTag)view.getTag();
            Bitmap[] bitmaps = null;
            if (tag.count >= 3) {
                bitmaps = new Bitmap[] {
                        bitmap, bitmap, bitmap
                };
            } else if (tag.count > 1) {
                bitmaps = new Bitmap[] {
                        bitmap, bitmap
                };
            } else {
                bitmaps = new Bitmap[] {
                        bitmap
                };
            }
            Bitmap photo = ImageUtils.createPictureOverlay(bitmaps, 120);
            imageAware.setImageBitmap(photo);
        }
    }
}
