/*
 * Shows a title and a description either as plain text or, when the mask flag is set, inside a
 * blurred overlay layout that has a pay button. Every call to setContent, and every real change
 * through setContentMask, throws away the current child and inflates the matching layout again
 * from the stored title and description. Clicks on the overlay's pay button come back through
 * onClick and are passed on to the listener given to setOnPayClickListener, so that listener may
 * be set before or after the content.
 */
package com.telvivo.soulmaster.biz.finger.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.widget.BlurredDetailView;

/**
 * 基础结果详情控件
 *
 */
public class SimpleResultDetailView extends FrameLayout implements View.OnClickListener {

    private String title;
    private String desc;
    /**
     * Starts false, so content is shown as plain text until setContentMask(true) is called.
     */
    private boolean contentMask = false;
    private OnClickListener payClickListener;

    public SimpleResultDetailView(Context context) {
        super(context);
    }

    public SimpleResultDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleResultDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String title, String desc) {
        this.title = title;
        this.desc = desc;
        render();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pay_btn) {
            if (payClickListener != null) {
                payClickListener.onClick(v);
            }
        }
    }

    /**
     * 设置内容蒙层
     */
    public void setContentMask(boolean contentMask) {
        // Re-renders only on an actual change, so setting the same flag twice does not rebuild the
        // children, and setting false before any content does nothing.
        if (this.contentMask != contentMask) {
            this.contentMask = contentMask;
            render();
        }
    }

    /**
     * 设置付费点击监听
     */
    public void setOnPayClickListener(OnClickListener listener) {
        this.payClickListener = listener;
    }

    /**
     * 渲染
     */
    private void render() {
        // Clearing first keeps at most one inflated layout as the child, whichever branch runs
        // below.
        removeAllViews();

        // When both strings are null or empty the view is left empty and hidden; visibility is
        // changed only here, and the branches below leave it as it is.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            setVisibility(View.GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (contentMask) {
            // Inflated with attachToRoot false so that addView below attaches it exactly once;
            // this view registers itself as the pay button listener, and onClick then matches the
            // tv_pay_btn id.
            View layout = inflater.inflate(R.layout.blurred_mask_layout, this, false);
            BlurredDetailView tvMask = layout.findViewById(R.id.blurred_view_mask);
            tvMask.setDetailSpaceVisible(false);
            tvMask.setDetailTitle(title);
            tvMask.setDetailDesc(desc);
            tvMask.setPayBtnClickListener(this);
            addView(layout);
        } else {
            View layout = inflater.inflate(R.layout.simple_result_detail_layout, this, false);
            TextView tvTitle = layout.findViewById(R.id.result_detail_title);
            TextView tvContent = layout.findViewById(R.id.result_detail_desc);
            // Each text view is hidden when its own string is empty, so a result with only a title
            // shows no blank description row.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(desc)) {
                tvContent.setVisibility(VISIBLE);
                tvContent.setText(desc);
            } else {
                tvContent.setVisibility(GONE);
            }
            addView(layout);
        }
    }
}
