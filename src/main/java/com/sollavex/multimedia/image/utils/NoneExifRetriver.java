/*
 * Builds the summary shown when EXIF isn't read: the file's size and path followed by a fixed
 * no-EXIF note, using the same 1024-byte unit steps as the EXIF reader, and returns null if any
 * step throws.
 */
package com.sollavex.multimedia.image.utils;

import android.content.Context;

import com.sollavex.multimedia.image.R;

import java.io.File;

public class NoneExifRetriver implements ExifRetriver {

    @Override
    public String retriveExif(Context ctx, String path) {
        try {
            StringBuilder sb = new StringBuilder();
            // A missing file has length 0 and prints as 0B, while a null path throws in the File
            // constructor and ends in null.
            long sizeInBytes = new File(path).length();
            String sizeText = "";
            if (sizeInBytes < 1024) {
                sizeText = String.format("%dB", sizeInBytes);
            } else if (sizeInBytes < 1024 * 1024) {
                sizeText = String.format("%1$.2fKB", sizeInBytes / 1024f);
            } else {
                sizeText = String.format("%1$.2fMB", sizeInBytes / 1024f / 1024f);
            }
            sb.append(ctx.getString(R.string.size_label) + " " + sizeText + "\n");
            sb.append(ctx.getString(R.string.path_label) + " " + path + "\n");
            sb.append("\n" + ctx.getString(R.string.no_exif_label));
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
