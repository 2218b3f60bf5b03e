package com.dralavo.overseapush.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import push.message.PushMessage;

/**
 * Reads a push's JSON content ({"pushId":..,"action":".."}); null when it is blank or not JSON.
 */
public final class PushMessageParser {

    private PushMessageParser() {
    }

    public static PushMessage parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new Gson().fromJson(content, PushMessage.class);
        } catch (Exception e) {
            PushLogger.log("PushMessageParser", "bad content: " + content);
            return null;
        }
    }
}
