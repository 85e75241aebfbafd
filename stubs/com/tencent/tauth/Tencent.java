/* Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), a sign-in service that can't be had here. */
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
