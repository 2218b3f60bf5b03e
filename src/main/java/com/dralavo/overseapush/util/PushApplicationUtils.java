/*
 * Maps Build.MANUFACTURER to a small set of maker types with lower-case substring checks in a
 * fixed order. The first match wins, and anything else, including a null maker, is OTHER.
 */
package com.dralavo.overseapush.util;

import android.os.Build;

import java.util.Locale;

/**
 * Which maker's phone this is, for vendor push and notch handling.
 */
public final class PushApplicationUtils {

    public enum PhoneType {
        HUAWEI,
        XIAOMI,
        OPPO,
        VIVO,
        OTHER
    }

    private PushApplicationUtils() {
    }

    public static PhoneType getPhoneType() {
        String maker = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.US);
        // Honor counts as HUAWEI and Redmi as XIAOMI. Example: "HONOR" lowercases to "honor" and
        // gives HUAWEI. A maker string holding two names gets the earlier check's type.
        if (maker.contains("huawei") || maker.contains("honor")) {
            return PhoneType.HUAWEI;
        }
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return PhoneType.XIAOMI;
        }
        if (maker.contains("oppo")) {
            return PhoneType.OPPO;
        }
        if (maker.contains("vivo")) {
            return PhoneType.VIVO;
        }
        return PhoneType.OTHER;
    }
}
