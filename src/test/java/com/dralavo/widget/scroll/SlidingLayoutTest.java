/*
 * Checks that a drag which ends close to where it began settles back on the page already on
 * screen. The test lays out three child views in a 400×1000 SlidingLayout, with both neighbouring
 * pages allowed. It feeds onTouchEvent a built touch sequence and records each onPageSettled
 * target.
 */
package com.dralavo.widget.scroll;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingLayoutTest {

    @Test
    public void aShortSlowDragSnapsBackToTheSamePage() {
        SlidingLayout layout = new SlidingLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            layout.addView(new View(RuntimeEnvironment.getApplication()));
        }
        // Both flags are true, so a neighbour exists in either direction. The snap-back cannot
        // come from a missing page.
        layout.setHasNextPage(true);
        layout.setHasPrePage(true);
        List<View> settled = new ArrayList<>();
        layout.setPageListener(new SlidingLayout.PageListener() {
            @Override public void onPageScrollDown(View src, View target) { }
            @Override public void onPageScrollUp(View src, View target) { }
            @Override public void onPageSettled(View target) { settled.add(target); }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // Without measure and layout the children would have no size or position, and a drag would
        // have nothing to move.
        layout.layout(0, 0, 400, 1000);

        // Up past the touch slop, then back to a few pixels off, held long enough to carry no fling.
        long t = SystemClock.uptimeMillis();
        // The y values run 500 → 440 (60 px up) → 495 → 495 → up at 495. The pointer ends 5 px
        // from where it started.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 440},
                {MotionEvent.ACTION_MOVE, 495}, {MotionEvent.ACTION_MOVE, 495}, {MotionEvent.ACTION_UP, 495}};
        for (int[] step : steps) {
            // The 1000 ms gap between events keeps the measured velocity near zero, so the release
            // carries no fling.
            t += 1000;
            // Each event is at x 200 and the step's y, with no meta state.
            MotionEvent event = MotionEvent.obtain(t - 5000, t, step[0], 200, step[1], 0);
            layout.onTouchEvent(event);
            event.recycle();
        }

        // The page on screen, not the next one, is the page the layout settles on.
        assertEquals(List.of(layout.getChildAt(1)), settled);
    }
}
