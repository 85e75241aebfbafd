/*
 * Stand-in for the Umeng common SDK (com.umeng.umsdk:common). The served AAR's classes fail the
 * JVM's bytecode verifier, so it can't run here; analytics is a service that can't be had anyway.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
