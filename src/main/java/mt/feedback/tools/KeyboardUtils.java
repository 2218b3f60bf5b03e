/*
 * Estimates the soft keyboard height as the part of the root view below the window's visible
 * frame. That estimate drives two things: notifying a listener when the height changes, and sizing
 * an activity's content view to the visible area while the keyboard shows. Both hook global layout
 * listeners on the activity's views.
 */
package mt.feedback.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Soft keyboard height changes, and the adjustResize fix for full-screen activities.
 */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    private static int keyboardHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        // For example, a root height of 2000 and a visible bottom of 1200 give 800; a negative
        // difference is clamped to 0.
        return Math.max(0, decor.getRootView().getHeight() - r.bottom);
    }

    public static void registerSoftInputChangedListener(Activity activity, OnSoftInputChangedListener listener) {
        // The one-element array lets the lambda update the last height, and starting from the
        // current height means the listener fires only on a change.
        final int[] last = {keyboardHeight(activity)};
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int height = keyboardHeight(activity);
            if (height != last[0]) {
                last[0] = height;
                listener.onSoftInputChanged(height);
            }
        });
    }

    /** Makes the content shrink above the keyboard in a full-screen window. */
    public static void fixAndroidBug5497(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            child.getWindowVisibleDisplayFrame(r);
            int height = r.bottom - r.top;
            // While the keyboard shows, the child is pinned to the visible height (for example,
            // 1200 of 2000 pixels); when it hides, the child goes back to MATCH_PARENT.
            int target = keyboardHeight(activity) > 0 ? height : FrameLayout.LayoutParams.MATCH_PARENT;
            // The layout is changed only when the target differs, so the requestLayout it triggers
            // does not repeat on every layout pass.
            if (height > 0 && child.getLayoutParams().height != target) {
                child.getLayoutParams().height = target;
                child.requestLayout();
            }
        });
    }
}
