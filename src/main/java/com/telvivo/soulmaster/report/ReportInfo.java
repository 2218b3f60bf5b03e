/*
 * Carries a report's stack trace, message and extra text and serializes them to JSON with Gson.
 * All constructors chain into the six-argument one, which assigns the three strings.
 */
package com.telvivo.soulmaster.report;

import android.os.Build;

import com.google.gson.Gson;
import com.dralavo.commonutil.util.app.AppUtil;

public class ReportInfo {
    public String message;
    public String stackTrace;
    public String extra;

    public ReportInfo(String stackTrace, String message) {
        this(stackTrace, null, message);
    }

    public String toJson() {
        String release = Build.VERSION.RELEASE;
        String device = Build.MANUFACTURER + "_" + Build.MODEL;
        AppUtil.genSingMd5BeautyStr();

        // 换行替换为空格
        if (stackTrace != null) {
            // Newlines become spaces in the fields themselves, so the object stays changed after
            // toJson and later calls see the flattened text.
            stackTrace = stackTrace.replace("\n", " ");
        }
        if (message != null) {
            message = message.replace("\n", " ");
        }
        if (extra != null) {
            extra = extra.replace("\n", " ");
        }

        // Gson writes the public string fields and leaves out null ones by default.
        return new Gson().toJson(this);
    }

    public ReportInfo(String stackTrace, String message, String extra) {
        this(stackTrace, message, -201, extra);
    }

    public ReportInfo(String stackTrace, String message, int code, String extra) {
        this(stackTrace, message, code, extra, null);
    }

    public ReportInfo(String stackTrace, String message, int code, String extra, String releaseInfo) {
        this(stackTrace, message, 0L, code, extra, releaseInfo);
    }

    public ReportInfo(String stackTrace, String message, long time, int code, String extra, String releaseInfo) {
        this.stackTrace = stackTrace;
        this.message = message;
        this.extra = extra;
    }

}
