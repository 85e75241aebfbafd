/* Stand-in for the Umeng push SDK (com.umeng.message), a push service that can't be had here: see PushAgent. */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A push message: {"msg_id": ..., "title": ..., "text": ..., "extra": {key: value, ...}}. */
public class UMessage {
    public final String msg_id;
    public final String title;
    public final String text;
    public final Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.getString("msg_id");
        title = json.optString("title");
        text = json.optString("text");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }
}
