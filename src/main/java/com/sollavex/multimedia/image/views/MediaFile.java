package com.sollavex.multimedia.image.views;

import android.webkit.MimeTypeMap;

/**
 * MIME types of media files, from their extensions.
 */
public class MediaFile {

    /**
     * Returns the type for the file's extension, such as "image/jpeg" for "a.JPG", or null when
     * the extension is unknown.
     */
    public static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }
}
