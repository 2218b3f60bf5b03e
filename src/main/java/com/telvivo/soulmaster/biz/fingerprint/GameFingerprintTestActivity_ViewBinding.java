/*
 * Binds the title text view of GameFingerprintTestActivity to title_bar_title and clears it on
 * unbind; a second unbind throws because the target reference is nulled first.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class GameFingerprintTestActivity_ViewBinding implements Unbinder {
    private GameFingerprintTestActivity target;

    @UiThread
    public GameFingerprintTestActivity_ViewBinding(GameFingerprintTestActivity target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameFingerprintTestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
    }
}
