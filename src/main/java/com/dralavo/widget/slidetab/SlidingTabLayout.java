/*
 * Shows one TextView per page title of a ViewPager's adapter in a horizontal LinearLayout, colours
 * the current title and draws an underline under it in onDraw. setViewPager registers this view as
 * the pager's page-change listener and builds the tabs. notifyDataSetChanged must run again
 * whenever the adapter's pages change, since nothing else rebuilds them. currentTab is shared by
 * clicks, setCurrentTab, onPageSelected and drawing; each change goes through updateTabStyles,
 * which recolours, scrolls the tab toward the centre and asks for a redraw.
 */
package com.dralavo.widget.slidetab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tab titles bound to a ViewPager: the titles are the adapter's page titles,
 * the current one is highlighted and underlined, and tapping a title switches the page.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = Color.WHITE;
    /**
     * White at alpha 0x99, about 60% opaque, so unselected titles look dimmed against the selected
     * one.
     */
    private static final int UNSELECTED_COLOR = 0x99FFFFFF;

    private final LinearLayout tabsContainer;
    /**
     * Uses SELECTED_COLOR so the underline matches the selected title.
     */
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private boolean snapOnTabClick;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // fillViewport stretches the container to full width when the tabs are narrower than the
        // view. A ViewGroup skips onDraw unless setWillNotDraw(false), and the underline is drawn
        // there.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Converted from dp once: the underline is 2dp high and each title has 16dp of side
        // padding.
        indicatorHeight = dp(2);
        tabPadding = dp(16);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregistering from the old pager keeps it from still moving this view's selection.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Tabs are built at once, so the pager should already have its adapter. An adapter set
        // later needs another notifyDataSetChanged call.
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Whether a tap switches the page without the sliding animation.
     */
    public void setSnapOnTabClick(boolean snapOnTabClick) {
        this.snapOnTabClick = snapOnTabClick;
    }

    /**
     * Rebuilds the titles from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old titles are removed first so repeated calls don't duplicate tabs. With no pager or no
        // adapter the row stays empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            // A null title becomes an empty tab, so tab indexes stay equal to page indexes.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares with the pager's current item, not currentTab. Another page is
                    // selected, animated unless snapOnTabClick, and reported as onTabSelect.
                    // Tapping the current page only reports onTabReselect. The highlight then
                    // moves through onPageSelected.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position, !snapOnTabClick);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Takes the pager's current item so the highlight is right after a rebuild.
        currentTab = viewPager == null ? 0 : viewPager.getCurrentItem();
        updateTabStyles();
    }

    public void setCurrentTab(int position, boolean smoothScroll) {
        // Set before the pager moves. When the page changes, onPageSelected sets the same value
        // again.
        currentTab = position;
        if (viewPager != null) {
            viewPager.setCurrentItem(position, smoothScroll);
        }
        updateTabStyles();
    }

    /**
     * ViewGroup.getChildAt gives null for a position outside the built tabs.
     */
    public TextView getTitleView(int position) {
        return (TextView) tabsContainer.getChildAt(position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentTab ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // Centres the selected tab. Example: a tab at left 400 and width 100 in a 300-wide
            // view scrolls to 400 - (300-100)/2 = 300. The result is clamped at 0 for the first
            // tabs.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // The underline spans the tab minus its side padding, so it sits under the text, and
            // fills the bottom indicatorHeight pixels of the view.
            canvas.drawRect(tab.getLeft() + tabPadding, getHeight() - indicatorHeight,
                    tab.getRight() - tabPadding, getHeight(), indicatorPaint);
        }
    }

    /**
     * Swipe progress is ignored, so the underline jumps on selection rather than following the
     * finger.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
