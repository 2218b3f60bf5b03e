package com.telvivo.soulmaster.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes no touch event, so the view's own click handling runs as usual.
 */
public class NoOpTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
