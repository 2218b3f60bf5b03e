/*
 * Base for the astrolabe result fragments, requiring the host activity to implement
 * ResultShareListener, which onAttach checks. It gives subclasses helpers to forward a share
 * request to that host or to reopen the edit screen and close the current activity.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dralavo.appbase.ui.BaseFragment;

public abstract class BaseAstrolabeFragment extends BaseFragment {

    interface ResultShareListener {
        void onShareRequested();
    }

    void shareResult() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof ResultShareListener) {
            ((ResultShareListener)activity).onShareRequested();
        }
    }

    void restartEdit() {
        final Activity activity = getActivity();
        if (activity != null) {
            // CLEAR_TOP with SINGLE_TOP brings an existing AstrolabeEditActivity to the front and
            // drops the activities above it; this activity then finishes.
            AstrolabeEditActivity.startWithFlags(activity, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time with a RuntimeException naming both classes, rather than silently
        // skipping shares later.
        if (!(context instanceof ResultShareListener)) {
            throw new RuntimeException(context.getClass().getName() + "必须实现" + ResultShareListener.class.getName() + "接口");
        }
    }
}
