/* Stand-in for the Umeng push SDK (com.umeng.message), a push service that can't be had here: see PushAgent. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

/** Keeps the ids of the messages whose clicks were reported. */
public class UTrack {
    private static final UTrack sInstance = new UTrack();

    private final List<String> mClicked = new ArrayList<>();

    public static UTrack getInstance(Context context) {
        return sInstance;
    }

    public void trackMsgClick(UMessage message) {
        mClicked.add(message.msg_id);
    }

    public List<String> getClickedMessageIds() {
        return mClicked;
    }
}
