/*
 * A ScrollView that ignores user drags: its content can still be moved by code, but touches do not
 * scroll it.
 */
package com.telvivo.soulmaster.biz.sub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoTouchScrollView extends ScrollView {


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Returning true without calling super consumes each event, so ScrollView's own touch
        // scrolling never runs.
        return true;
    }

    protected NoTouchScrollView() {
        super(null);
    }

    public NoTouchScrollView(Context context) {
        super(context);
    }

    public NoTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
