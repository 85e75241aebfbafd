/* Stand-in for the Umeng push SDK (com.umeng.message), a push service that can't be had here: see PushAgent. */
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
