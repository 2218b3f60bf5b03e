/*
 * A RecyclerView that shares vertical gestures with its scrolling parent, reading its edges from
 * the layout manager. Every dispatch first refreshes firstVisiblePosition and lastVisiblePosition.
 * The switch then records the ACTION_DOWN point and blocks parent interception. On ACTION_MOVE it
 * allows interception again for non-vertical moves, or for vertical moves pushing past a reached
 * top or bottom.
 */
package com.dralavo.widget.scroll;

import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 嵌套滑动时使用的RecyclerView。
 * 方式：主动处理事件，按需禁止父控件拦截事件。
 */
public class ScrollRecyclerView extends RecyclerView implements Scrollable {
    private float downX;
    private float downY;
    private int firstVisiblePosition;
    /**
     * Per-span buffers for the staggered layout manager, allocated on first use with its span
     * count and reused afterwards.
     */
    private int[] firstPositions;
    private int lastVisiblePosition;
    private int[] lastPositions;

    public ScrollRecyclerView(android.content.Context context) {
        super(context);
    }

    public ScrollRecyclerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Seeds from index 0, so the array must not be empty.
     */
    private int findMax(int[] positions) {
        int max = positions[0];
        for (int val : positions) {
            if (val >= max) {
                max = val;
            }
        }
        return max;
    }

    private int findMin(int[] positions) {
        int min = positions[0];
        for (int val : positions) {
            if (val < min) {
                min = val;
            }
        }
        return min;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LayoutManager manager = getLayoutManager();
        // Without a layout manager no edge can be computed, so every touch event throws here.
        if (manager == null) {
            throw new RuntimeException("Unsupported LayoutManager used. "
                    + "Valid ones are LinearLayoutManager, GridLayoutManager and "
                    + "StaggeredGridLayoutManager");
        }
        // GridLayoutManager extends LinearLayoutManager, so both branches read the same methods.
        // Any other non-null manager leaves the position fields at their previous values.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) manager;
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        } else if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;
            if (lastPositions == null) {
                lastPositions = new int[layoutManager.getSpanCount()];
                firstPositions = new int[layoutManager.getSpanCount()];
            }
            layoutManager.findLastVisibleItemPositions(lastPositions);
            layoutManager.findFirstVisibleItemPositions(firstPositions);
            // The staggered bottom is the largest last position across spans and the top is the
            // smallest first position; for example, last positions {17, 19} give 19.
            lastVisiblePosition = findMax(lastPositions);
            firstVisiblePosition = findMin(firstPositions);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                float dx = x - downX;
                float dy = y - downY;
                boolean consume = true;
                // 判断横向滑动还是纵向滑动，只处理纵向滑动事件
                if (Math.abs(dy) > Math.abs(dx)) {
                    // Vertical moves start as not consumed here and become consumed only at a
                    // confirmed edge, while mostly horizontal moves keep true.
                    consume = false;
                    // 消费事件。方式：让父View不再拦截该事件。
                    if (dy > 0) {
                        // 只能在顶部下滑时消费事件，view拦截事件
                        if (firstVisiblePosition == 0) {
                            int top = getChildAt(0).getTop();
                            if (top >= 0) {
                                consume = true;
                            }
                        }
                    } else {
                        // 只能在底部上滑时消费事件。view拦截事件
                        int count = manager.getChildCount();
                        int allCount = manager.getItemCount();
                        // Bottom means the last adapter item is visible and the last child ends
                        // within the view's height. For example, 20 items, last visible 19 and a
                        // last child bottom of 980 in a 1000-high view give true.
                        if (count > 0 && lastVisiblePosition >= allCount - 1) {
                            int b = getChildAt(getChildCount() - 1).getBottom();
                            if (b <= getHeight()) {
                                consume = true;
                            }
                        }
                    }
                }
                // A true consume passes false, letting the parent intercept; false keeps the
                // gesture in this view.
                getParent().requestDisallowInterceptTouchEvent(!consume);
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
