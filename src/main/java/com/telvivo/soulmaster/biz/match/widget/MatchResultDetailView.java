/*
 * Renders compatibility items as a vertical stack of detail views and rebuilds all children
 * whenever the data or the mask flag changes. In normal mode each item gets a title with its
 * percentage and a description. In masked mode only the first item is shown, inside a blurred
 * layout whose pay button is forwarded to payClickListener. Each built view is registered by item
 * type so that getItemTop can report its offset.
 */
package com.telvivo.soulmaster.biz.match.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.widget.BlurredDetailView;
import com.dralavo.appbase.wup.ZX.SignCmptItem;

import java.util.List;
import java.util.Locale;

public class MatchResultDetailView extends LinearLayout implements View.OnClickListener {

    private boolean contentMask = false;

    /**
     * 命盘 id - 真实view 的映射
     */
    private SparseArray<View> itemViews = new SparseArray<>();

    private OnClickListener payClickListener;

    public List<SignCmptItem> items;

    public MatchResultDetailView(Context context) {
        this(context, null);
    }

    public MatchResultDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchResultDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pay_btn
                && payClickListener != null) {
            payClickListener.onClick(v);
        }
    }

    /**
     * Rebuilds only when the flag actually changes; setData always rebuilds.
     */
    public void setContentMask(boolean mask) {
        if (contentMask != mask) {
            contentMask = mask;
            rebuildViews();
        }
    }

    public void setData(List<SignCmptItem> items) {
        this.items = items;
        rebuildViews();
    }

    public void setOnPayClickListener(OnClickListener listener) {
        payClickListener = listener;
    }

    private void rebuildViews() {
        removeAllViews();
        itemViews.clear();
        // Children are cleared before the null check, so setData(null) leaves the view empty.
        if (items == null) return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (contentMask) {
            // Masked mode uses only the first item, so itemViews holds one entry and getItemTop
            // returns -1 for every other type.
            SignCmptItem item = items.get(0);
            View view = inflater.inflate(R.layout.blurred_mask_layout, this, false);
            BlurredDetailView blurredView = view.findViewById(R.id.blurred_view_mask);
            blurredView.setDetailTitle(item.detailTitle);
            blurredView.setDetailDesc(item.detail);
            blurredView.setPayBtnClickListener(this);
            itemViews.put(item.type, view);

            addView(view);
        } else {
            // 添加item数据
            for (int i = 0; i < items.size(); ++i) {
                SignCmptItem item = items.get(i);

                View view = inflater.inflate(R.layout.match_result_detail_layout, this, false);
                TextView title = view.findViewById(R.id.fortune_detail_title);
                TextView desc = view.findViewById(R.id.fortune_detail_desc);
                View space = view.findViewById(R.id.fortune_detail_space);

                if (!TextUtils.isEmpty(item.detailTitle)) {
                    title.setVisibility(VISIBLE);
                    // The title shows the item's index as a percentage: detailTitle Love with
                    // index 85 gives Love 85%.
                    title.setText(String.format(Locale.getDefault(), "%s %d%%", item.detailTitle, item.index));
                } else {
                    title.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(item.detail)) {
                    desc.setVisibility(VISIBLE);
                    desc.setText(item.detail);
                } else {
                    desc.setVisibility(GONE);
                }

                // Only the last item's bottom spacer is visible.
                if (i == items.size() - 1) {
                    space.setVisibility(View.VISIBLE);
                } else {
                    space.setVisibility(GONE);
                }

                // Items sharing a type overwrite each other here, so the last one wins.
                itemViews.put(item.type, view);

                addView(view);
            }
        }
    }

    /**
     * 获取对应id item View距离顶部的距离
     */
    public int getItemTop(int id) {
        // The result is this view's own top plus the child's top, an offset within this view's
        // parent: 200 + 150 gives 350. It is -1 when nothing was built or the type has no view.
        if (itemViews.size() == 0) {
            return -1;
        }

        View target = itemViews.get(id);
        if (target != null) {
            return getTop() + target.getTop();
        } else {
            return -1;
        }
    }
}
