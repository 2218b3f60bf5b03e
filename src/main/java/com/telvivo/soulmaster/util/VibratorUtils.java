/*
 * Plays a fixed pulse pattern on the vibrator, either once or looping. From Android O it goes
 * through VibrationEffect, and on older versions through the array call; cancelVibration stops
 * either kind.
 */
package com.telvivo.soulmaster.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Plays a short pulse pattern on the device vibrator (needs the VIBRATE permission).
 */
public class VibratorUtils {

    /**
     * The values alternate wait and buzz in milliseconds: wait 0, buzz 300, pause 200, buzz 300,
     * about 0.8 s per round.
     */
    private static final long[] PATTERN = {0, 300, 200, 300};

    /**
     * With repeat the pattern loops until cancelVibration.
     */
    public static void vibrate(Context context, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // A repeat index of 0 loops from the start of the pattern, and -1 plays it once.
        int repeatIndex = repeat ? 0 : -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(PATTERN, repeatIndex));
        } else {
            vibrator.vibrate(PATTERN, repeatIndex);
        }
    }

    public static void cancelVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
