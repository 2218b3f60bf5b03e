/*
 * A full-screen overlay with a centered spinner. It is built hidden, attachToParent lays it over
 * the activity's content view, and show and hide toggle it.
 */
package mt.util.loadingView;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner laid over an activity's content while a page loads.
 */
public class CommonLoadingView extends FrameLayout {

    public CommonLoadingView(Activity activity) {
        super(activity);
        addView(new ProgressBar(activity), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * Adds this view to the activity's content frame at full size. A second call on the same view
     * fails, because a view can have only one parent.
     */
    public void attachToParent(Activity activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
