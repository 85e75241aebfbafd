/* Stand-in for Umeng analytics (see com.umeng.commonsdk.UMConfigure): nothing is reported. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
