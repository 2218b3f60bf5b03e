/*
 * Inflates a three-state panel, caches its empty, loading and error children and, when built from
 * XML, applies styled attributes. The attributes cover text, colours, sizes, drawables, the
 * starting status and per-layout gravity with pixel offsets. The integer status picks which child
 * layout is visible, and the public setters change contents and placement later. Placement works
 * by replacing a child's FrameLayout.LayoutParams, so the last gravity call for a given layout
 * wins.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import ui.widget.res.WidgetResources;

/**
 * A View for the application to display status(empty, loading, error).
 * You can customize the view with XML attrs.
 */
public class MultiStatusView extends FrameLayout {

    /**
     * The view fields are looked up once in init from the inflated layout and are used by every
     * setter.
     */
    protected TextView emptyTextView;

    protected TextView loadingTextView;
    protected TextView errorTextView;

    protected ImageView emptyImageView;
    protected ProgressBar loadingProgressBar;
    protected ImageView errorImageView;

    protected LinearLayout emptyLayout;
    protected LinearLayout loadingLayout;
    protected LinearLayout errorLayout;

    /**
     * 0 empty, 1 loading, 2 error; it starts at 0 unless the XML status attribute sets it.
     */
    private int status = 0;

    /**
     * Returns the last value given to setStatus, including values outside 0 to 2.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Resolves the drawable through ContextCompat, then delegates to the Drawable overload.
     */
    public void setEmptyImage(@DrawableRes int res) {
        setEmptyImage(ContextCompat.getDrawable(getContext(), res));
    }

    public void setEmptyText(@StringRes int res) {
        setEmptyText(getContext().getText(res));
    }

    public void setErrorImage(@DrawableRes int res) {
        setErrorImage(ContextCompat.getDrawable(getContext(), res));
    }

    /**
     * sets the text of error layout
     */
    public void setErrorText(CharSequence text) {
        errorTextView.setText(text);
    }

    /**
     * Resolves the string resource and delegates to setErrorText(CharSequence).
     */
    public void setLErrorText(@StringRes int res) {
        setErrorText(getContext().getText(res));
    }

    /**
     * @see ProgressBar#setIndeterminateDrawable(Drawable)
     */
    public void setLoadingIndeterminateDrawable(Drawable indeterminateDrawable)
    {
        // A non-null drawable is installed and indeterminate mode turned on; null turns
        // indeterminate mode off and keeps the current drawable.
        if (null != indeterminateDrawable)
        {
            loadingProgressBar.setIndeterminateDrawable(indeterminateDrawable);
            loadingProgressBar.setIndeterminate(true);
        }
        else loadingProgressBar.setIndeterminate(false);
    }

    public void setLoadingProgress(int progress) {
        // Has a visible effect only in determinate mode.
        loadingProgressBar.setProgress(progress);
    }

    /**
     * @see ProgressBar#setProgressDrawable(Drawable)
     */
    public void setLoadingProgressDrawable(Drawable progressDrawable) {
        // A non-null drawable is installed and determinate mode selected; null selects
        // indeterminate mode.
        if (null != progressDrawable)
        {
            loadingProgressBar.setProgressDrawable(progressDrawable);
            loadingProgressBar.setIndeterminate(false);
        }
        else loadingProgressBar.setIndeterminate(true);
    }

    public void setLoadingText(@StringRes int res) {
        setLoadingText(getContext().getText(res));
    }

    /**
     * Toggles the status of the display.
     * <p/>
     * 0 for empty, 1 for loading, 2 for error
     */
    public void setStatus(int status) {
        // Values other than 0 to 2 are stored but leave the previous layout visible.
        this.status = status;
        updateVisibility();
    }

    public void setEmptyImage(Drawable drawable) {
        emptyImageView.setImageDrawable(drawable);
    }

    public void setEmptyText(CharSequence text) {
        emptyTextView.setText(text);
    }

    public void setErrorImage(Drawable drawable) {
        errorImageView.setImageDrawable(drawable);
    }

    public void setLoadingText(CharSequence text) {
        loadingTextView.setText(text);
    }

    /**
     * With no attributes, init skips XML parsing and the view starts in the empty state.
     */
    public MultiStatusView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Replaces the empty layout's params; x and y are pixel offsets used only on the sides the
     * gravity names.
     */
    public void setEmptyGravity(int emptyGravity, float x, float y) {
        applyLayoutGravity(emptyLayout, emptyGravity, x, y);
    }

    public void setErrorGravity(int errorGravity, float x, float y) {
        applyLayoutGravity(errorLayout, errorGravity, x, y);
    }

    /**
     * Builds fresh WRAP_CONTENT params on every call, dropping any earlier margins. Offsets are
     * cast to int pixels, dropping the fraction. Example: TOP|RIGHT with x=16.7 and y=8 gives
     * rightMargin 16 and topMargin 8, with no left or bottom margin. CENTER matches none of the
     * four masks, so its offsets are ignored.
     */
    private void applyLayoutGravity(LinearLayout layout, int gravity, float x, float y) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        // Each test requires every bit of the mask, because LEFT and RIGHT share an axis-specified
        // bit. A plain non-zero test would give CENTER_HORIZONTAL both side margins.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            lp.leftMargin = (int) x;
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            lp.rightMargin = (int) x;
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            lp.topMargin = (int) y;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            lp.bottomMargin = (int) y;
        }
        layout.setLayoutParams(lp);
    }

    public void setLoadingGravity(int loadingGravity, float x, float y) {
        applyLayoutGravity(loadingLayout, loadingGravity, x, y);
    }

    /**
     * Order matters: views must be found before setupAttributes writes into them, and
     * updateVisibility needs the three layouts set.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(WidgetResources.Layouts.cui_multi_status_view, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //init the view in empty layout
        emptyTextView = findViewById(WidgetResources.Ids.empty_text_view);
        emptyImageView = findViewById(WidgetResources.Ids.empty_image_view);
        emptyLayout = findViewById(WidgetResources.Ids.empty_layout);

        //init the view in loading layout
        loadingTextView = findViewById(WidgetResources.Ids.loading_text_view);
        loadingProgressBar = findViewById(WidgetResources.Ids.loading_progress_bar);
        loadingLayout = findViewById(WidgetResources.Ids.loading_layout);

        //init the view in error layout
        errorTextView = findViewById(WidgetResources.Ids.error_text_view);
        errorImageView = findViewById(WidgetResources.Ids.error_image_view);
        errorLayout = findViewById(WidgetResources.Ids.error_layout);

        // Null for the one-argument constructor, in which case only the layout defaults apply.
        if (attrs != null) {
            setupAttributes(attrs);
        }
        // Shows the layout for the default status, or for the XML status already stored by
        // setupAttributes.
        updateVisibility();
    }

    private void setupAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, WidgetResources.Styleables.MultiStatusView);

        // Checked with hasValue, so the default 0 passed to getInt is never used here.
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_status)) {
            setStatus(a.getInt(WidgetResources.Styleables.MultiStatusView_status, 0));
        }

        // getText returns null when the attribute is absent, leaving the inflated layout's text in
        // place.
        CharSequence emptyMessage = a.getText(WidgetResources.Styleables.MultiStatusView_emptyText);
        if (emptyMessage != null) {
            emptyTextView.setText(emptyMessage);
        }
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_emptyTextColor)) {
            emptyTextView.setTextColor(a.getColor(WidgetResources.Styleables.MultiStatusView_emptyTextColor, emptyTextView.getCurrentTextColor()));
        }
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_emptyTextSize)) {
            // getDimension yields pixels, hence COMPLEX_UNIT_PX; a plain setTextSize call would
            // read the value as sp and scale it again.
            emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(WidgetResources.Styleables.MultiStatusView_emptyTextSize, emptyTextView.getTextSize()));
        }
        Drawable emptyDrawable = a.getDrawable(WidgetResources.Styleables.MultiStatusView_emptyDrawable);
        if (emptyDrawable != null) {
            emptyImageView.setImageDrawable(emptyDrawable);
        }
        // Any one of the three attributes triggers placement; missing gravity defaults to CENTER
        // and missing offsets to 0. For example, emptyOffsetY alone yields CENTER gravity, so that
        // offset has no effect.
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_emptyGravity)
                || a.hasValue(WidgetResources.Styleables.MultiStatusView_emptyOffsetX)
                || a.hasValue(WidgetResources.Styleables.MultiStatusView_emptyOffsetY)) {
            setEmptyGravity(a.getInt(WidgetResources.Styleables.MultiStatusView_emptyGravity, Gravity.CENTER),
                    a.getDimension(WidgetResources.Styleables.MultiStatusView_emptyOffsetX, 0),
                    a.getDimension(WidgetResources.Styleables.MultiStatusView_emptyOffsetY, 0));
        }

        CharSequence loadingMessage = a.getText(WidgetResources.Styleables.MultiStatusView_loadingText);
        if (loadingMessage != null) {
            loadingTextView.setText(loadingMessage);
        }
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_loadingTextColor)) {
            loadingTextView.setTextColor(a.getColor(WidgetResources.Styleables.MultiStatusView_loadingTextColor, loadingTextView.getCurrentTextColor()));
        }
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_loadingTextSize)) {
            loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(WidgetResources.Styleables.MultiStatusView_loadingTextSize, loadingTextView.getTextSize()));
        }
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_loadingGravity)
                || a.hasValue(WidgetResources.Styleables.MultiStatusView_loadingOffsetX)
                || a.hasValue(WidgetResources.Styleables.MultiStatusView_loadingOffsetY)) {
            setLoadingGravity(a.getInt(WidgetResources.Styleables.MultiStatusView_loadingGravity, Gravity.CENTER),
                    a.getDimension(WidgetResources.Styleables.MultiStatusView_loadingOffsetX, 0),
                    a.getDimension(WidgetResources.Styleables.MultiStatusView_loadingOffsetY, 0));
        }
        // These drawables are installed without changing indeterminate mode, unlike the public
        // drawable setters.
        Drawable eLIndeterminate = a.getDrawable(WidgetResources.Styleables.MultiStatusView_loadingIndeterminateDrawable);
        if (eLIndeterminate != null) {
            loadingProgressBar.setIndeterminateDrawable(eLIndeterminate);
        }
        Drawable eLProgress = a.getDrawable(WidgetResources.Styleables.MultiStatusView_loadingProgressDrawable);
        if (eLProgress != null) {
            loadingProgressBar.setProgressDrawable(eLProgress);
        }

        CharSequence errorMessage = a.getText(WidgetResources.Styleables.MultiStatusView_errorText);
        if (errorMessage != null) {
            errorTextView.setText(errorMessage);
        }
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_errorTextColor)) {
            errorTextView.setTextColor(a.getColor(WidgetResources.Styleables.MultiStatusView_errorTextColor, errorTextView.getCurrentTextColor()));
        }
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_errorTextSize)) {
            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(WidgetResources.Styleables.MultiStatusView_errorTextSize, errorTextView.getTextSize()));
        }
        Drawable errorDrawable = a.getDrawable(WidgetResources.Styleables.MultiStatusView_errorDrawable);
        if (errorDrawable != null) {
            errorImageView.setImageDrawable(errorDrawable);
        }
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_errorGravity)
                || a.hasValue(WidgetResources.Styleables.MultiStatusView_errorOffsetX)
                || a.hasValue(WidgetResources.Styleables.MultiStatusView_errorOffsetY)) {
            // Uses the same defaults as the empty block: CENTER gravity and zero offsets.
            setErrorGravity(a.getInt(WidgetResources.Styleables.MultiStatusView_errorGravity, Gravity.CENTER),
                    a.getDimension(WidgetResources.Styleables.MultiStatusView_errorOffsetX, 0),
                    a.getDimension(WidgetResources.Styleables.MultiStatusView_errorOffsetY, 0));
        }

        //for all
        if (a.hasValue(WidgetResources.Styleables.MultiStatusView_allGravity)
                || a.hasValue(WidgetResources.Styleables.MultiStatusView_allOffsetX)
                || a.hasValue(WidgetResources.Styleables.MultiStatusView_allOffsetY)) {
            // Runs after the per-state blocks, so when present its gravity and offsets replace
            // every per-state placement set above.
            int gravity = a.getInt(WidgetResources.Styleables.MultiStatusView_allGravity, Gravity.CENTER);
            float x = a.getDimension(WidgetResources.Styleables.MultiStatusView_allOffsetX, 0);
            float y = a.getDimension(WidgetResources.Styleables.MultiStatusView_allOffsetY, 0);
            setEmptyGravity(gravity, x, y);
            setLoadingGravity(gravity, x, y);
            setErrorGravity(gravity, x, y);
        }

        // Returns the TypedArray to the system; it must not be read after this.
        a.recycle();
    }

    /**
     * Only the layout for the current status is VISIBLE and the other two are GONE; values outside
     * 0 to 2 change nothing.
     */
    private void updateVisibility() {
        switch (status) {
            case 0://empty
                emptyLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                break;
            case 1://loading
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                break;
            case 2://error
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                break;
        }
    }
}
