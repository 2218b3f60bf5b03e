/*
 * Gives widget code the app's generated R values for the multi-status view through one class,
 * grouped into three holders: Layouts for the layout resource, Ids for the view ids, and
 * Styleables for the attribute array and its indices. Each field is assigned straight from the
 * app's R class. Renaming or removing one of those resources therefore breaks compilation here,
 * not in the widget code that reads the field.
 */
package ui.widget.res;

import com.telvivo.soulmaster.R;

/**
 * The widget module's resource ids, taken from the app's R.
 */
public final class WidgetResources {

    /**
     * Holds a single layout resource id, copied from R.layout.
     */
    public static final class Layouts {
        public static final int cui_multi_status_view = R.layout.cui_multi_status_view;
    }

    /**
     * Nine view ids, three for each state name (empty, loading, error), each copied from the
     * matching R.id field.
     */
    public static final class Ids {
        public static final int empty_text_view = R.id.empty_text_view;
        public static final int empty_image_view = R.id.empty_image_view;
        public static final int empty_layout = R.id.empty_layout;
        public static final int loading_text_view = R.id.loading_text_view;
        public static final int loading_progress_bar = R.id.loading_progress_bar;
        public static final int loading_layout = R.id.loading_layout;
        public static final int error_text_view = R.id.error_text_view;
        public static final int error_image_view = R.id.error_image_view;
        public static final int error_layout = R.id.error_layout;
    }

    /**
     * The array and the index constants that go with it follow the usual R.styleable pattern. Each
     * int below is the position of one attribute within the MultiStatusView array.
     */
    public static final class Styleables {
        /**
         * This field holds a reference to the same int array as R.styleable.MultiStatusView, not a
         * copy. Writing into it would also change R's array.
         */
        public static final int[] MultiStatusView = R.styleable.MultiStatusView;
        public static final int MultiStatusView_status = R.styleable.MultiStatusView_status;
        /**
         * The empty, loading and error groups each have text, text colour, text size, gravity and
         * X/Y offset attributes. Empty and error also have a drawable, while loading has its
         * indeterminate and progress drawables instead.
         */
        public static final int MultiStatusView_emptyText = R.styleable.MultiStatusView_emptyText;
        public static final int MultiStatusView_emptyTextColor = R.styleable.MultiStatusView_emptyTextColor;
        public static final int MultiStatusView_emptyTextSize = R.styleable.MultiStatusView_emptyTextSize;
        public static final int MultiStatusView_emptyDrawable = R.styleable.MultiStatusView_emptyDrawable;
        public static final int MultiStatusView_emptyGravity = R.styleable.MultiStatusView_emptyGravity;
        public static final int MultiStatusView_emptyOffsetX = R.styleable.MultiStatusView_emptyOffsetX;
        public static final int MultiStatusView_emptyOffsetY = R.styleable.MultiStatusView_emptyOffsetY;
        public static final int MultiStatusView_loadingText = R.styleable.MultiStatusView_loadingText;
        public static final int MultiStatusView_loadingTextColor = R.styleable.MultiStatusView_loadingTextColor;
        public static final int MultiStatusView_loadingTextSize = R.styleable.MultiStatusView_loadingTextSize;
        public static final int MultiStatusView_loadingGravity = R.styleable.MultiStatusView_loadingGravity;
        public static final int MultiStatusView_loadingOffsetX = R.styleable.MultiStatusView_loadingOffsetX;
        public static final int MultiStatusView_loadingOffsetY = R.styleable.MultiStatusView_loadingOffsetY;
        public static final int MultiStatusView_loadingIndeterminateDrawable = R.styleable.MultiStatusView_loadingIndeterminateDrawable;
        public static final int MultiStatusView_loadingProgressDrawable = R.styleable.MultiStatusView_loadingProgressDrawable;
        public static final int MultiStatusView_errorText = R.styleable.MultiStatusView_errorText;
        public static final int MultiStatusView_errorTextColor = R.styleable.MultiStatusView_errorTextColor;
        public static final int MultiStatusView_errorTextSize = R.styleable.MultiStatusView_errorTextSize;
        public static final int MultiStatusView_errorDrawable = R.styleable.MultiStatusView_errorDrawable;
        public static final int MultiStatusView_errorGravity = R.styleable.MultiStatusView_errorGravity;
        public static final int MultiStatusView_errorOffsetX = R.styleable.MultiStatusView_errorOffsetX;
        public static final int MultiStatusView_errorOffsetY = R.styleable.MultiStatusView_errorOffsetY;
        /**
         * The all-prefixed gravity and offsets are attributes of their own, separate from the
         * three per-state sets above.
         */
        public static final int MultiStatusView_allGravity = R.styleable.MultiStatusView_allGravity;
        public static final int MultiStatusView_allOffsetX = R.styleable.MultiStatusView_allOffsetX;
        public static final int MultiStatusView_allOffsetY = R.styleable.MultiStatusView_allOffsetY;
    }
}
