/*
 * A reusable action bar view that inflates a fixed layout into itself and caches its title text,
 * title image, left icon, three right icons and bottom divider. Setters change each part: title
 * and left-icon setters also make their view visible, while each right icon takes its image and
 * its visibility in separate calls. BaseActivity finds this view in its base layout and toggles it
 * from its flag bits.
 */
package com.dralavo.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import lib.base.ui.R;

/**
 * 通用actionbar。包含左元素，title元素，右元素(icon)
 */
public class AppActionbar extends RelativeLayout {
    /**
     * title文字内容
     */
    private TextView titleText;

    /**
     * title图片内容
     */
    private ImageView titleIcon;

    /**
     * 左边的icon
     */
    private ImageView leftIcon;

    /**
     * 右侧icon
     */
    private ImageView rightIcon;
    /**
     * 右侧icon
     */
    private ImageView rightIcon2;
    /**
     * 右侧icon
     */
    private ImageView rightIcon3;

    /**
     * 分割线
     */
    private View bottomLine;

    public AppActionbar(Context context) {
        this(context, null);
    }

    public AppActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the child views are inflated and looked up before any
        // setter can run.
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.widget_app_action_bar_layout, this);
        // Fixes the bar at full parent width and at the height given by the actionbar_height
        // dimension resource.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.actionbar_height)));
        titleText = (TextView)findViewById(R.id.action_bar_title_tv);
        titleIcon = (ImageView)findViewById(R.id.action_bar_title_iv);
        leftIcon = (ImageView) findViewById(R.id.action_bar_left_iv);
        rightIcon = (ImageView)findViewById(R.id.action_bar_right_iv);
        rightIcon2 = (ImageView)findViewById(R.id.action_bar_right_iv2);
        rightIcon3 = (ImageView)findViewById(R.id.action_bar_right_iv3);
        bottomLine = findViewById(R.id.action_bar_bottom_line);
    }

    /**
     * Makes the text view visible as part of setting it, so callers need no separate visibility
     * call.
     */
    public void setTitle(@StringRes int resId) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(resId);
    }

    public void setTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * Sets the image and then shows it; the title text view is left as is, so both can be visible
     * together.
     */
    public void setTitleImageResource(@DrawableRes int resId){
        titleIcon.setImageResource(resId);
        titleIcon.setVisibility(View.VISIBLE);
    }

    public void setBottomLineVisible(boolean visible){
        bottomLine.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setLeftIcon(@DrawableRes int resId, OnClickListener listener){
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(listener);
    }

    /**
     * Changes only the image; whether it shows is controlled through setRight2Visibility.
     */
    public void setRight2Icon(@DrawableRes int resId) {
        rightIcon2.setImageResource(resId);
    }

    public void setRight2Visibility(int visibility) {
        rightIcon2.setVisibility(visibility);
    }

    public void setRight3Icon(@DrawableRes int resId) {
        rightIcon3.setImageResource(resId);
    }

    public void setRight3Visibility(int visibility) {
        rightIcon3.setVisibility(visibility);
    }

    public void setRightIcon(@DrawableRes int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    /**
     * When true, puts the back drawable on the left icon with a click that triggers the host
     * activity's back handling; false leaves the left icon untouched rather than hiding it.
     */
    public void setSubActionBar(boolean containSubBar) {
        if (containSubBar) {
            setLeftIcon(R.drawable.ic_back, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs an Activity context; with any other context the click does
                    // nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            });
        }
    }
}
