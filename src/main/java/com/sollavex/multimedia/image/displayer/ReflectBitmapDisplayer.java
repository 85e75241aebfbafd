/*
 * Shows each loaded bitmap as the reflected image that ImageUtils.createReflectedImages builds
 * from it, wrapped in an anti-aliased drawable.
 */
package com.sollavex.multimedia.image.displayer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.sollavex.multimedia.image.views.ImageUtils;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ReflectBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        Bitmap reflectedBitmap = ImageUtils.createReflectedImages(bitmap);
        BitmapDrawable drawable = new BitmapDrawable(reflectedBitmap);
        // Anti-aliasing smooths edges when the drawable is drawn scaled or transformed.
        drawable.setAntiAlias(true);
        imageAware.setImageDrawable(drawable);
    }

}
