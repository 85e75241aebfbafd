/*
 * Stand-in for the Umeng push SDK (com.umeng.message). Push is a service that can't be had here:
 * registering fails, and deliver() hands one message (its JSON, see entity.UMessage) to the app's
 * push intent service, as the push channel would.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    public static final String EXTRA_BODY = "body";

    private static PushAgent sInstance;

    private final Context mContext;
    private Class<? extends UmengMessageService> mServiceClass;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void onAppStart() {
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        mServiceClass = serviceClass;
    }

    public Class<? extends UmengMessageService> getMessageHandler() {
        return mServiceClass;
    }

    public void register(UPushRegisterCallback callback) {
        callback.onFailure("-1", "no push server here");
    }

    /** Starts the push intent service with the message; false when none is set. */
    public boolean deliver(String messageJson) {
        if (mServiceClass == null) {
            return false;
        }
        mContext.startService(new Intent(mContext, mServiceClass).putExtra(EXTRA_BODY, messageJson));
        return true;
    }
}
