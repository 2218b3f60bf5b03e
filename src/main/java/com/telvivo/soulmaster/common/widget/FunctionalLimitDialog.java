/*
 * Shows a one-button alert built from dialog_functional_limit over a transparent window
 * background. Title and content are kept in fields and copied into the views on each show(), which
 * also plays the show animation. dismiss() plays the dismiss animation and closes the window only
 * when it ends. The views and animations exist only after onCreate(), which the first show()
 * triggers, so dismiss() needs the dialog to have been shown.
 */
package com.telvivo.soulmaster.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.telvivo.soulmaster.R;

public class FunctionalLimitDialog extends Dialog {

    private Animation showAnimation;

    private Animation dismissAnimation;

    private View rootView;

    private TextView titleView;

    private TextView contentView;

    private String title;

    private String content;

    private View.OnClickListener confirmListener;

    public FunctionalLimitDialog(@NonNull Context context) {
        super(context, R.style.Theme_AppCompat_Dialog_Alert);
    }

    @Override
    public void dismiss() {
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissNow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(dismissAnimation);
    }

    /**
     * Bypasses the animated override to close the window directly.
     */
    private void dismissNow() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_functional_limit);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        titleView = (TextView) findViewById(R.id.dialog_tv_title);
        contentView = (TextView) findViewById(R.id.dialog_tv_content);

        rootView = findViewById(R.id.dialog_root_view);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_show);
        dismissAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_dismiss);

        // While a confirm listener is set, tapping OK leaves closing the dialog to that listener.
        findViewById(R.id.dialog_btn_ok).setOnClickListener(view -> {
            if (confirmListener != null) {
                confirmListener.onClick(view);
            } else {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        this.title = getContext().getString(titleId);
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    @Override
    public void show() {
        // The superclass call comes first because on the first show it runs onCreate(), which
        // creates the views used below.
        super.show();
        if (title != null) {
            titleView.setText(title);
        }
        if (content != null) {
            contentView.setText(content);
        }
        rootView.startAnimation(showAnimation);
    }

    public void setContentText(String content) {
        this.content = content;
    }

    public void setContentText(@StringRes int resId) {
        this.content = getContext().getString(resId);
    }

}
