/* Stand-in for the Umeng push SDK (com.umeng.message), a push service that can't be had here: see PushAgent. */
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** Each start hands its intent, whose extra PushAgent.EXTRA_BODY holds the message JSON, to onMessage. */
public abstract class UmengMessageService extends Service {
    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessage(this, intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
