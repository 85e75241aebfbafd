/*
 * Builds a readable text summary of one image file from its EXIF tags, its file size and its path,
 * labelling each line with app string resources. retriveExif reads the tags through ExifInterface,
 * turns any absent tag into empty text through getExifTag, and returns null when the file can't be
 * opened for EXIF.
 */
package com.sollavex.multimedia.image.utils;

import android.content.Context;
import android.media.ExifInterface;

import com.sollavex.multimedia.image.R;

import java.io.File;
import java.io.IOException;

public class EclairExifRetriver implements ExifRetriver {

    @Override
    public String retriveExif(Context ctx, String path) {
        ExifInterface exif;
        try {
            // Throws IOException when the file can't be read, which skips the whole summary and
            // ends in the null return below.
            exif = new ExifInterface(path);
            StringBuilder sb = new StringBuilder();
            sb.append(ctx.getString(R.string.time_label) + " "
                    + getExifTag(exif, ExifInterface.TAG_DATETIME) + "\n\n");
            sb.append(ctx.getString(R.string.image_length_lable) + " "
                    + getExifTag(exif, ExifInterface.TAG_IMAGE_LENGTH) + "\n");
            sb.append(ctx.getString(R.string.image_width_label) + " "
                    + getExifTag(exif, ExifInterface.TAG_IMAGE_WIDTH) + "\n\n");
            sb.append(ctx.getString(R.string.latitude_label) + " "
                    + getExifTag(exif, ExifInterface.TAG_GPS_LATITUDE_REF) + " "
                    + getExifTag(exif, ExifInterface.TAG_GPS_LATITUDE) + "\n");
            sb.append(ctx.getString(R.string.longitude_label) + " "
                    + getExifTag(exif, ExifInterface.TAG_GPS_LONGITUDE_REF) + " "
                    + getExifTag(exif, ExifInterface.TAG_GPS_LONGITUDE) + "\n\n");
            // File.length gives 0 for a missing file, so that case prints as 0B rather than
            // failing.
            long sizeInBytes = new File(path).length();
            String sizeText = "";
            // Units step at 1024: 500 bytes prints as 500B, 1536 as 1.50KB and 3145728 as 3.00MB.
            if (sizeInBytes < 1024) {
                sizeText = String.format("%dB", sizeInBytes);
            } else if (sizeInBytes < 1024 * 1024) {
                sizeText = String.format("%1$.2fKB", sizeInBytes / 1024f);
            } else {
                sizeText = String.format("%1$.2fMB", sizeInBytes / 1024f / 1024f);
            }
            sb.append(ctx.getString(R.string.size_label) + " " + sizeText + "\n");
            sb.append(ctx.getString(R.string.path_label) + " " + path + "\n\n");
            sb.append(ctx.getString(R.string.camera_make_label) + " "
                    + getExifTag(exif, ExifInterface.TAG_MAKE) + "\n");
            sb.append(ctx.getString(R.string.camera_model_label) + " "
                    + getExifTag(exif, ExifInterface.TAG_MODEL) + "\n");
            return sb.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private String getExifTag(ExifInterface exif, String tag) {
        // getAttribute yields null for an absent tag; the empty string keeps the word null out of
        // the summary.
        String attribute = exif.getAttribute(tag);
        return attribute != null ? attribute : "";
    }

}
