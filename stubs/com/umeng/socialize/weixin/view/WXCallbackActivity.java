/* Stand-in for the Umeng share SDK (com.umeng.socialize), a share service that can't be had here: see ShareAction. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** The screen WeChat calls back when a share ends; with no WeChat here it only closes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
