/*
 * Keeps per-day usage counters for four features and decides when to show the rate dialog. Each
 * feature has its own SharedPreferences file, and the key is today's date, so a new day starts at
 * zero while entries from earlier days stay in the file. The getters read today's count, and the
 * increment methods read it, add one and save with apply, which updates memory at once and writes
 * to disk in the background. showRateGuideIfNeeded keeps a separate view counter in
 * SharedPrefUtils.
 */
package com.telvivo.soulmaster.biz.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.telvivo.soulmaster.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mt.acquisition.rate.RateGuideDialog;
import mt.service.feedback.IFeedbackService;
import mt.util.pref.SharedPrefUtils;

import tv.athena.core.axis.Axis;

public class AppUsageHelper {

    public static int getFaceBabyUsage(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(
                        context.getString(R.string.sp_file_face_baby_function_limit),
                        Context.MODE_PRIVATE
                );
        // Returns 0 on a day with no increments yet.
        return preferences.getInt(todayKey(), 0);
    }

    public static int getCrystalUsage(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(
                        context.getString(R.string.sp_file_crystal_function_limit),
                        Context.MODE_PRIVATE
                );
        // Same per-day lookup, in the crystal feature's own file.
        return preferences.getInt(todayKey(), 0);
    }

    public static int getFaceAgingUsage(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(
                        context.getString(R.string.sp_file_face_aging_function_limit),
                        Context.MODE_PRIVATE
                );
        // Same per-day lookup, in the face aging file.
        return preferences.getInt(todayKey(), 0);
    }

    public static int getFaceSwappingUsage(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(
                        context.getString(R.string.sp_file_face_swapping_function_limit),
                        Context.MODE_PRIVATE
                );
        // Same per-day lookup, in the face swapping file.
        return preferences.getInt(todayKey(), 0);
    }

    public static void incrementFaceBabyUsage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getString(R.string.sp_file_face_baby_function_limit),
                Context.MODE_PRIVATE
        );
        // The key is computed once, so the read and the write use the same day even across
        // midnight.
        String todayKey = todayKey();
        preferences.edit()
                .putInt(todayKey, preferences.getInt(todayKey, 0) + 1)
                .apply();
    }

    public static void incrementCrystalUsage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getString(R.string.sp_file_crystal_function_limit),
                Context.MODE_PRIVATE
        );
        String todayKey = todayKey();
        preferences.edit()
                .putInt(todayKey, preferences.getInt(todayKey, 0) + 1)
                .apply();
    }

    public static void incrementFaceAgingUsage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getString(R.string.sp_file_face_aging_function_limit),
                Context.MODE_PRIVATE
        );
        String todayKey = todayKey();
        preferences.edit()
                .putInt(todayKey, preferences.getInt(todayKey, 0) + 1)
                .apply();
    }

    public static void incrementFaceSwappingUsage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getString(R.string.sp_file_face_swapping_function_limit),
                Context.MODE_PRIVATE
        );
        String todayKey = todayKey();
        preferences.edit()
                .putInt(todayKey, preferences.getInt(todayKey, 0) + 1)
                .apply();
    }

    // Usage counters are kept per calendar day
    private static String todayKey() {
        // A fresh SimpleDateFormat on each call avoids sharing that non-thread-safe class, and
        // since it uses the device's default time zone, the key changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /**
     * The counter rises on every call before the check. The first call gives 1 and shows the
     * dialog, the second gives 2 and shows nothing, and the third gives 3 and shows it again. Once
     * the user rates, the counter jumps to 5, so the next call gives 6 and neither 1 nor 3 comes
     * up again. Closing the dialog without rating leaves the count alone.
     */
    public static void showRateGuideIfNeeded(FragmentActivity activity) {
        int count = SharedPrefUtils.getInt(R.string.sp_result_view_count, 0) + 1;
        SharedPrefUtils.put(R.string.sp_result_view_count, count);
        if (count == 1 || count == 3) {
            RateGuideDialog rateGuideDialog = new RateGuideDialog();
            rateGuideDialog.show(activity.getSupportFragmentManager(),"rate dialog");
            rateGuideDialog.setCallback(new RateGuideDialog.RateCallbackListener() {
                @Override
                public void onRateClick(int rate) {
                    // Ratings below 4, such as 1 to 3, open the feedback screen if Axis returns a
                    // feedback service; without one, that step is skipped.
                    if (rate < 4){
                        IFeedbackService feedbackService = Axis.Companion.getService(IFeedbackService.class);
                        if (feedbackService != null) {
                            feedbackService.toFeedbackActivity(activity);
                        }
                    }
                    SharedPrefUtils.put(R.string.sp_result_view_count, 5);
                }
            });
        }
    }

}
