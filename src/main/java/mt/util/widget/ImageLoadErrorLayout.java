/*
 * A centered layout holding one text from resources. The retry action is a click listener on the
 * whole layout, so tapping anywhere inside it triggers the retry.
 */
package mt.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import mt.util.R;

/**
 * Shown where an image failed to load: tapping it retries.
 */
public class ImageLoadErrorLayout extends LinearLayout {
    public ImageLoadErrorLayout(Context context) {
        this(context, null);
    }

    public ImageLoadErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(R.string.str_load_fail_and_click_to_refresh);
        addView(text);
    }

    public void setOnRetryListener(OnClickListener listener) {
        // Replaces any click listener set on this layout earlier.
        setOnClickListener(listener);
    }
}
