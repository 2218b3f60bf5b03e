/*
 * Shows one of three child layouts (empty, loading or error) inflated from a layout resource and
 * chosen by an integer status. Construction inflates the layout and caches its children. setStatus
 * stores the value, and updateVisibility shows only the matching layout. The other setters change
 * the text, image and progress bar in each layout at any time, whichever layout is showing.
 */
package com.dralavo.web.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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

import com.dralavo.web.AppResources;

public class StatusView extends FrameLayout {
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
     * 0 empty, 1 loading, 2 error; it starts at 0, so a new view shows the empty layout.
     */
    private int status = 0;

    public StatusView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Every id looked up here must exist in the inflated layout. Otherwise the field stays null,
     * and updateVisibility or the setters fail when they use it.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        LayoutInflater.from(context).inflate(AppResources.Layouts.mw_status_view, this, true);
        // Sets this view's own params to fill its parent; a parent that adds the view with other
        // params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyTextView = findViewById(AppResources.Ids.empty_text_view);
        loadingTextView = findViewById(AppResources.Ids.loading_text_view);
        errorTextView = findViewById(AppResources.Ids.error_text_view);
        emptyImageView = findViewById(AppResources.Ids.empty_image_view);
        loadingProgressBar = findViewById(AppResources.Ids.loading_progress_bar);
        errorImageView = findViewById(AppResources.Ids.error_image_view);
        emptyLayout = findViewById(AppResources.Ids.empty_layout);
        loadingLayout = findViewById(AppResources.Ids.loading_layout);
        errorLayout = findViewById(AppResources.Ids.error_layout);
        // Applies the initial status of 0, leaving only the empty layout visible.
        updateVisibility();
    }


    public int getStatus() {
        return status;
    }

    /**
     * Resource overloads resolve the id through the context and delegate to the Drawable or
     * CharSequence overload below.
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

    public void setErrorText(@StringRes int res) {
        setErrorText(getContext().getText(res));
    }

    /**
     * A non-null drawable is installed and the bar switched to indeterminate; null switches the
     * bar to determinate mode and keeps its current drawable.
     */
    public void setLoadingIndeterminateDrawable(Drawable indeterminateDrawable)
    {
        if (null != indeterminateDrawable)
        {
            loadingProgressBar.setIndeterminateDrawable(indeterminateDrawable);
            loadingProgressBar.setIndeterminate(true);
        }
        else loadingProgressBar.setIndeterminate(false);
    }

    /**
     * The value shows only while the bar is in determinate mode, for example after
     * setLoadingProgressDrawable with a non-null drawable.
     */
    public void setLoadingProgress(int progress) {
        loadingProgressBar.setProgress(progress);
    }

    /**
     * Mirror of setLoadingIndeterminateDrawable: a non-null drawable selects determinate mode, and
     * null selects indeterminate mode.
     */
    public void setLoadingProgressDrawable(Drawable progressDrawable) {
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
     * Any int is stored. Values other than 0, 1 or 2 match no case in updateVisibility, so the
     * previous layout stays visible.
     */
    public void setStatus(int status) {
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

    public void setErrorText(CharSequence text) {
        errorTextView.setText(text);
    }

    public void setLoadingText(CharSequence text) {
        loadingTextView.setText(text);
    }

    /**
     * The attribute set reaches only the FrameLayout superclass; init receives null, so XML
     * attributes set nothing inside the three layouts.
     */
    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    /**
     * Hidden layouts are GONE rather than INVISIBLE, so they take no space. For example,
     * setStatus(1) leaves only the loading layout laid out and drawn.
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
