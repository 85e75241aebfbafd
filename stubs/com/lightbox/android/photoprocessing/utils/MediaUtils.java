/* Stand-in for Lightbox's MediaUtils (see ../PhotoProcessing): the EXIF orientation in degrees. */
package com.lightbox.android.photoprocessing.utils;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class MediaUtils {
    public static int getExifOrientation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
