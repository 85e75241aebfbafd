/*
 * Stand-in for Lightbox's PhotoProcessing (com.lightbox.android.photoprocessing), a native library
 * that no registry serves. It does the same jobs in plain Java on a working bitmap (the "native"
 * buffer): load, filter, resize, crop, flip and rotate, pixel by pixel.
 */
package com.lightbox.android.photoprocessing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sollavex.multimedia.image.R;

public class PhotoProcessing {
    /** Filter names, indexed by filter id. */
    public static final int[] FILTERS = {R.string.filter_original, R.string.filter_grayscale,
            R.string.filter_sepia, R.string.filter_warm, R.string.filter_cool, R.string.filter_vivid};

    private static Bitmap sBuffer;

    public static void sendBitmapToNative(Bitmap bitmap) {
        sBuffer = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Hands the working bitmap out and empties the buffer. */
    public static Bitmap getBitmapFromNative(Bitmap unused) {
        Bitmap result = sBuffer;
        sBuffer = null;
        return result;
    }

    /** Loads the file into the buffer, halved until it has at most maxPixels pixels. */
    public static void nativeLoadResizedBitmap(String path, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        sBuffer = BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap filterPhoto(Bitmap bitmap, int filterId) {
        if (bitmap != null) {
            sendBitmapToNative(bitmap);
        }
        filterPhoto(filterId);
        return getBitmapFromNative(null);
    }

    public static void filterPhoto(int filterId) {
        int w = sBuffer.getWidth(), h = sBuffer.getHeight();
        int[] px = new int[w * h];
        sBuffer.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            int grey = (r * 299 + g * 587 + b * 114) / 1000;
            switch (filterId) {
                case 1:
                    r = g = b = grey;
                    break;
                case 2:
                    r = grey + 40;
                    g = grey + 20;
                    b = grey - 20;
                    break;
                case 3:
                    r += 30;
                    b -= 30;
                    break;
                case 4:
                    r -= 30;
                    b += 30;
                    break;
                case 5:
                    r = grey + (r - grey) * 3 / 2;
                    g = grey + (g - grey) * 3 / 2;
                    b = grey + (b - grey) * 3 / 2;
                    break;
                default:
                    break;
            }
            px[i] = Color.argb(Color.alpha(c), clamp(r), clamp(g), clamp(b));
        }
        sBuffer.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    public static void nativeResizeBitmap(int width, int height) {
        sBuffer = Bitmap.createScaledBitmap(sBuffer, width, height, true);
    }

    /** The edges are fractions (0 to 1) of the width and height. */
    public static void nativeCrop(float left, float top, float right, float bottom) {
        int w = sBuffer.getWidth(), h = sBuffer.getHeight();
        int x = Math.round(left * w), y = Math.round(top * h);
        int cw = Math.max(1, Math.round(right * w) - x), ch = Math.max(1, Math.round(bottom * h) - y);
        int[] px = new int[cw * ch];
        sBuffer.getPixels(px, 0, cw, x, y, cw, ch);
        sBuffer = Bitmap.createBitmap(px, cw, ch, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    public static void nativeFlipHorizontally() {
        int w = sBuffer.getWidth(), h = sBuffer.getHeight();
        int[] px = new int[w * h], out = new int[w * h];
        sBuffer.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + (w - 1 - x)] = px[y * w + x];
            }
        }
        sBuffer.setPixels(out, 0, w, 0, 0, w, h);
    }

    /** Quarter turn clockwise. */
    public static void nativeRotate90() {
        int w = sBuffer.getWidth(), h = sBuffer.getHeight();
        int[] px = new int[w * h], out = new int[w * h];
        sBuffer.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[x * h + (h - 1 - y)] = px[y * w + x];
            }
        }
        Bitmap rotated = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
        rotated.setPixels(out, 0, h, 0, 0, h, w);
        sBuffer = rotated;
    }

    public static void nativeRotate180() {
        nativeRotate90();
        nativeRotate90();
    }

    /** Turns the bitmap clockwise by degrees, a multiple of 90. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        sendBitmapToNative(bitmap);
        for (int turns = ((degrees / 90) % 4 + 4) % 4; turns > 0; turns--) {
            nativeRotate90();
        }
        return getBitmapFromNative(null);
    }

    /** 0 flips horizontally; 1, 2 and 3 turn by 90, 180 and 270 degrees. */
    public static Bitmap applyEditAction(Bitmap bitmap, int action) {
        if (action == 0) {
            sendBitmapToNative(bitmap);
            nativeFlipHorizontally();
            return getBitmapFromNative(null);
        }
        return rotate(bitmap, action * 90);
    }
}
