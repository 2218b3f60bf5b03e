/*
 * Reads and sets the volume of one audio stream, music by default, through AudioManager as a
 * percentage of that stream's maximum.
 */
package com.telvivo.soulmaster.util;

import android.content.Context;
import android.media.AudioManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VolumeController {
    private AudioManager audioManager;
    @StreamType
    private int streamType = AudioManager.STREAM_MUSIC;


    public VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolumePercent() {
        // Integer division truncates: volume 7 of a maximum of 15 gives 700/15 = 46.
        return getCurrentVolume() * 100 / getMaxVolume();
    }

    public int getCurrentVolume() {
        return audioManager.getStreamVolume(streamType);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(streamType);
    }

    public int setVolumePercent(int percent) {
        int current;

        // Rounds up: 50% of a maximum of 15 is 7.5, which becomes 8. The index is then kept
        // between 0 and 100.
        current = (int) Math.ceil(getMaxVolume() * percent * 0.01);
        if (current <= 0) {
            current = 0;
        }
        if (current >= 100) {
            current = 100;
        }
        // Flags of 0 change the volume without showing the system volume UI.
        audioManager.setStreamVolume(streamType, current, 0);
        // Returns the requested percent, not the level actually applied.
        return percent;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VolumeFlag {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StreamType {

    }
}
