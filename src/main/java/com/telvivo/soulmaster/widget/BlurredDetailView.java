/*
 * A FrameLayout that inflates blurred_detail_view into itself and caches four child views. Each
 * setter forwards text, visibility or a click listener to one of them. The layout must contain all
 * four ids, or the matching setter meets a null view.
 */
package com.telvivo.soulmaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvivo.soulmaster.R;

/**
 * "Pay to see" card: a title, a faded description and a pay button (id tv_pay_btn).
 */
public class BlurredDetailView extends FrameLayout {

    private View detailSpace;
    private TextView titleView;
    private TextView descView;
    private View payBtn;

    public BlurredDetailView(Context context) {
        this(context, null);
    }

    public BlurredDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurredDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated views children of this view, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.blurred_detail_view, this, true);
        detailSpace = findViewById(R.id.blurred_detail_space);
        titleView = findViewById(R.id.detail_title);
        descView = findViewById(R.id.detail_desc);
        payBtn = findViewById(R.id.tv_pay_btn);
    }

    public void setDetailSpaceVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden space takes up no room in the layout.
        detailSpace.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDetailTitle(String title) {
        titleView.setText(title);
    }

    public void setDetailDesc(String desc) {
        descView.setText(desc);
    }

    public void setPayBtnClickListener(OnClickListener listener) {
        payBtn.setOnClickListener(listener);
    }
}
