package com.sollavex.multimedia.image.utils;

import android.content.Context;

/**
 * Strategy for building image details text; use Builder to get the implementation for the current
 * platform.
 */
public interface ExifRetriver {
    public String retriveExif(Context ctx, String path);
    public static class Builder {
        private static ExifRetriver sExifRetriver;
        /***
         * Returns a retriever instance compatible to the current
         * OS.
         */
        public static ExifRetriver getRetriver() {
            // The instance is created lazily once and cached. The check is not synchronized, so
            // two threads racing here may each build one.
            if (sExifRetriver == null) {
                try {
                    // Older platforms may throw a VerifyError here.
                    sExifRetriver = new EclairExifRetriver();
                } catch (VerifyError e) {
                    // Falls back to a version that shows only size and path when the EXIF class
                    // fails to verify.
                    sExifRetriver = new NoneExifRetriver();
                }
            }
            return sExifRetriver;
        }
    }
}
