/*
 * Turns purchase LiveData updates into BooleanCallback answers and ignores null updates.
 */
package com.telvivo.soulmaster.billing;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

class MaskObserver implements Observer<Boolean> {
    BooleanCallback callback;
    int mask;

    @Override
    public void onChanged(@Nullable Boolean isPurchased) {
        if (isPurchased != null) {
            int isPurchasedInt = isPurchased ? 1 : 0;
            // Mask 1 gives true only when purchased, and mask 0 always gives true.
            boolean isHas = (isPurchasedInt & mask) == mask;
            callback.onResult(isHas);
        }
    }
}
