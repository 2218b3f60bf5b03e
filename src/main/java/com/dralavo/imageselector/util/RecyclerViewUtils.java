/*
 * Finds the first or last visible adapter position of a RecyclerView for each of the three
 * standard layout managers, so callers need not branch on the type. Linear and grid managers
 * answer directly. A staggered grid reports one position per span, and the helpers reduce that
 * array to its minimum or maximum.
 */
package com.dralavo.imageselector.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewUtils {
    public static int findFirstVisiblePosition(@NonNull RecyclerView recyclerView) {
        int firstVisibleItemPos = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a missing layout manager throws; a manager of any other type falls through, and the
        // method returns 0.
        if (layoutManager == null) {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        } else if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPos = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            // The array needs one slot per span for findFirstVisibleItemPositions to fill. For
            // example, spans reporting [4, 2, 5] give a first visible position of 2.
            int[] firstVisibleItemPositions = new int[spanCount];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
            firstVisibleItemPos = findMin(firstVisibleItemPositions);
        }

        return firstVisibleItemPos;
    }

    public static int findLastVisiblePosition(@NonNull RecyclerView recyclerView) {
        int lastVisibleItemPos = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPos = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            // The largest value across the spans is the last visible position; for example, [9,
            // 11, 10] gives 11.
            int[] last_visible_item_position = new int[spanCount];
            staggeredGridLayoutManager.findLastVisibleItemPositions(last_visible_item_position);
            lastVisibleItemPos = findMax(last_visible_item_position);
        }
        return lastVisibleItemPos;
    }

    /**
     * Starts the scan from element 0, so the array must hold at least one value.
     */
    private static int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            max = Math.max(value, max);
        }
        return max;
    }

    /**
     * Runs the same scan as findMax but keeps the smallest value.
     */
    private static int findMin(int[] firstPositions) {
        int min = firstPositions[0];
        for (int value : firstPositions) {
            min = Math.min(value, min);
        }
        return min;
    }
}
