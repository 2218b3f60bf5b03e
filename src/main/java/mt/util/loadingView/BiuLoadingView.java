/*
 * Adds an optional caption, pinned to the bottom center, to the base loading overlay; the caption
 * shows only while its text is non-empty.
 */
package mt.util.loadingView;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The loading spinner with a line of text under it.
 */
public class BiuLoadingView extends CommonLoadingView {
    private final TextView mText;

    public BiuLoadingView(Context context) {
        // The base needs an Activity, so any other Context fails this cast with
        // ClassCastException.
        super((Activity) context);
        mText = new TextView(context);
        mText.setVisibility(GONE);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void setLoadingText(String text) {
        mText.setText(text);
        // Null or empty text hides the caption and frees its space.
        mText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
