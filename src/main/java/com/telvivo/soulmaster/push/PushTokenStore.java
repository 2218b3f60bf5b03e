/*
 * Saves push tokens into the SqlCache reached through the context held by RuntimeContext, with
 * each saver method writing under its own fixed string key.
 */
package com.telvivo.soulmaster.push;

import app.cache.SqlCache;
import com.dralavo.commonutil.system.RuntimeContext;

public class PushTokenStore {


    public static void saveFcmToken(String token) {
        SqlCache.getInstance(RuntimeContext.getContext())
            .putString("fcm_token", token);
    }


    public static void savePushToken(String token) {
        SqlCache.getInstance(RuntimeContext.getContext())
            .putString("huawei_token", token);
    }


    public static void saveAlternateToken(String token) {
        SqlCache.getInstance(RuntimeContext.getContext())
            .putString("xiaomi_token", token);
    }
}
