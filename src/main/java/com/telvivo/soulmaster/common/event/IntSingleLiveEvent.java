/*
 * Single-delivery Integer event whose callback receives values marked as string resource ids.
 */
package com.telvivo.soulmaster.common.event;

import androidx.annotation.StringRes;

public class IntSingleLiveEvent extends SingleLiveEvent<Integer> {

    public interface IntCallback {

        void onValue(@StringRes int value);
    }
}
