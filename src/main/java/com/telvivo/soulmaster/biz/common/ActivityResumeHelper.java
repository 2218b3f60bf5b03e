package com.telvivo.soulmaster.biz.common;

import androidx.fragment.app.FragmentActivity;

/**
 * Work a result screen does on every resume: the rate prompt, the same call its twin screens make
 * from their own onResume.
 */
public class ActivityResumeHelper {

    public static void onActivityResume(FragmentActivity activity) {
        AppUsageHelper.showRateGuideIfNeeded(activity);
    }
}
