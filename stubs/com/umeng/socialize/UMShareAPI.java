/* Stand-in for the Umeng share SDK (com.umeng.socialize), a share service that can't be had here: see ShareAction. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** Nothing to sign in to and no platform screen to come back from: it only keeps the config. */
public class UMShareAPI {
    private static final UMShareAPI sInstance = new UMShareAPI();

    private UMShareConfig mConfig;

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
