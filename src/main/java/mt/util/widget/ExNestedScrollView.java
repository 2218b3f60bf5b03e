/*
 * A NestedScrollView subclass that only adds the constructors used from code and from layout
 * inflation; it scrolls exactly as its base class does.
 */
package mt.util.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The share page's scroll view.
 */
public class ExNestedScrollView extends NestedScrollView {
    public ExNestedScrollView(Context context) {
        super(context);
    }

    public ExNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
