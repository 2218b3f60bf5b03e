/*
 * Lays compatibility items out as a two-column table of titled progress bars and rebuilds the rows
 * whenever the data or the mask flag changes. Every bar carries its item as a tag. The tag lets
 * startAnimation grow each bar toward its score and lets the click listener reach the item through
 * the clicked view. animateIfNeeded runs that growth once per view when unmasked data is present,
 * and detaching from the window cancels a running animation.
 */
package com.telvivo.soulmaster.biz.match.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.widget.ColorProgressBar;
import com.dralavo.appbase.wup.ZX.SignCmptItem;

import java.util.ArrayList;
import java.util.List;

public class MatchResultProgressView extends RelativeLayout implements View.OnClickListener {

    private boolean contentMask = false;

    TableLayout table;

    /**
     * Bars in item order, rebuilt along with the rows; the animation iterates this list.
     */
    private List<ColorProgressBar> progressBars = new ArrayList<>();

    ValueAnimator animator;

    /**
     * Set after the first animation and never reset in this class, so later rebuilds show final
     * values without growing again.
     */
    boolean animated = false;

    public List<SignCmptItem> items;

    private OnClickListener progressClickListener;

    public MatchResultProgressView(Context context) {
        this(context, null);
    }

    public MatchResultProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchResultProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.match_result_progress_view_layout, this, true);
        table = findViewById(R.id.hp_table_layout);
    }

    public void setContentMask(boolean mask) {
        if (contentMask != mask) {
            contentMask = mask;
            rebuildRows();
        }
    }

    public TableLayout getTableLayout() {
        return table;
    }

    public void setData(List<SignCmptItem> items) {
        this.items = items;
        rebuildRows();
    }

    public void setProgressBarClickListener(OnClickListener listener) {
        this.progressClickListener = listener;
    }

    private void rebuildRows() {
        table.removeAllViews();
        progressBars.clear();
        if (items == null) return;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Column 2 views are kept across iterations: an even index creates the row and stores
        // them, and the next odd index fills them. Five items give three rows, and the last row
        // leaves column 2 invisible.
        RelativeLayout col2Layout = null;
        TextView titleTV2 = null;
        ColorProgressBar pgb2 = null;
        TextView desTV2 = null;
        for (int i = 0; i < items.size(); ++i) {
            View row = null;
            SignCmptItem item = items.get(i);
            if (i % 2 == 0) {
                row = inflater.inflate(R.layout.match_result_progress_table_row, table, false);

                RelativeLayout col1Layout = row.findViewById(R.id.match_col1);
                col2Layout = row.findViewById(R.id.match_col2);
                col2Layout.setVisibility(INVISIBLE);

                TextView titleTV1 = row.findViewById(R.id.match_title_tv1);
                ColorProgressBar pgb1 = row.findViewById(R.id.match_cpb1);
                TextView desTV1 = row.findViewById(R.id.match_progress_tv1);
                titleTV2 = row.findViewById(R.id.match_title_tv2);
                pgb2 = row.findViewById(R.id.match_cpb2);
                desTV2 = row.findViewById(R.id.match_progress_tv2);

                titleTV1.setText(TextUtils.isEmpty(item.indexTitle) ? "" : item.indexTitle);

                // Masked bars are faded to 0.2, drawn full and given blank text. Unmasked bars
                // show index / 100, so 85 gives 0.85 and the text 85%.
                pgb1.setAlpha(contentMask ? 0.2f : 1);
                pgb1.setProgress(contentMask ? 1f : item.index / 100f);
                // The tag holds the item so the animation can read its index and click handlers
                // can reach it from the view.
                pgb1.setTag(item);
                pgb1.setOnClickListener(this);

                desTV1.setAlpha(contentMask ? 0.2f : 1);
                desTV1.setText(contentMask ? " " : item.index + "%");

                progressBars.add(pgb1);

                if (row != null) {
                    table.addView(row);
                }
            } else if (col2Layout != null) {
                col2Layout.setVisibility(VISIBLE);

                titleTV2.setText(TextUtils.isEmpty(item.indexTitle) ? "" : item.indexTitle);

                pgb2.setAlpha(contentMask ? 0.2f : 1);
                pgb2.setProgress(contentMask ? 1f : item.index / 100f);
                pgb2.setTag(item);
                pgb2.setOnClickListener(this);

                desTV2.setAlpha(contentMask ? 0.2f : 1);
                desTV2.setText(contentMask ? " " : item.index + "%");

                progressBars.add(pgb2);
            }
        }
    }

    private void startAnimation() {
        cancelAnimation();
        // Animates a factor from 0 to 1 over 500 ms after a 100 ms delay. Each frame sets every
        // bar to its score times that factor, so a score of 80 sits at 0.4 halfway through.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setStartDelay(100);
        animator.setDuration(500);
        animator.addUpdateListener((ValueAnimator animation) -> {
            float v = (Float) animation.getAnimatedValue();
            if (progressBars != null) {
                for (ColorProgressBar pgb : progressBars) {
                    if (pgb.getTag() instanceof SignCmptItem) {
                        SignCmptItem item = (SignCmptItem) pgb.getTag();
                        pgb.setProgress(item.index / 100f * v);
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Only a started animator, running or still in its start delay, is cancelled and dropped. A
     * finished one stays referenced.
     */
    private void cancelAnimation() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update listener from driving the bars after the view leaves the window.
        cancelAnimation();
    }

    @Override
    public void onClick(View v) {
        // The only views registered here are the progress bars, so the clicked view is a bar whose
        // tag is its SignCmptItem.
        if (progressClickListener != null) {
            progressClickListener.onClick(v);
        }
    }

    public void animateIfNeeded() {
        // Masked data never animates and does not set animated, so a later unmask followed by
        // another call can still animate.
        if (contentMask) return;
        if (!animated && items != null && progressBars != null && progressBars.size() > 0) {
            startAnimation();
            animated = true;
        }
    }
}
