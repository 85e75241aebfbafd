package com.sollavex.multimedia.image;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the application context for code without one, and marks a cold start so that MainActivity
 * shows the rating prompt once per process.
 */
public class PhotoApplication extends Application {
    public static final String TAG = "PhotoApplication";

    public static boolean isFullLaunched = false;

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        isFullLaunched = true;
        // GalleryViewer and views/ImageAdapter load through Universal-Image-Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
