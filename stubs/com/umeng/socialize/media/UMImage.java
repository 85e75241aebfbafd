/* Stand-in for the Umeng share SDK (com.umeng.socialize), a share service that can't be had here: see ShareAction. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** A picture to share: a path or URL, a bitmap or a drawable resource. */
public class UMImage {
    private final Object mSource;
    private UMImage mThumb;

    public UMImage(Context context, String pathOrUrl) {
        mSource = pathOrUrl;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }

    public UMImage(Context context, int drawableRes) {
        mSource = drawableRes;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
