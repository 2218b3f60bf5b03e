/*
 * Sets item offsets so a grid, a staggered grid or a single-column list gets equal gaps, while the
 * headerCount leading items get none. getItemOffsets takes the span count and the item's column
 * from the layout manager. It splits horizontalSpace between left and right so every cell keeps
 * the same width, and sets top and bottom by row. The edge flags are read on each offset pass, so
 * a change shows only after the items are laid out again.
 */
package com.dralavo.widget.decoration;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps between the cells of a grid list: horizontalSpace between columns, verticalSpace
 * between rows; the outer edges get the same gaps only when asked for.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final int headerCount;
    private boolean showTopBottomEdge;
    private boolean showLeftRightEdge;

    /**
     * headerCount leading items (e.g. headers) get no spacing.
     */
    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, int headerCount) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.headerCount = headerCount;
    }

    public void setShowTopBottomEdge(boolean show) {
        showTopBottomEdge = show;
    }

    public void setShowLeftRightEdge(boolean show) {
        showLeftRightEdge = show;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Positions count from the first non-header item. Headers, and views with no adapter
        // position (-1), leave the rect as RecyclerView passed it.
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            return;
        }
        // Any other layout manager, such as a linear one, is treated as one column at column 0.
        int spanCount = 1;
        int column = 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                // Staggered grids read the span index from the layout params, since items need not
                // fill columns in adapter order. A negative, unset index is clamped to column 0.
                column = Math.max(((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex(), 0);
            }
        } else if (lm instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) lm).getSpanCount();
            column = position % spanCount;
        }
        if (showLeftRightEdge) {
            // With side edges, spanCount 3 and space 30, columns get left/right 30/10, 20/20 and
            // 10/30. Each cell loses 40, and every inner gap is 10+20=30, the same as the outer
            // edges.
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount;
            outRect.right = (column + 1) * horizontalSpace / spanCount;
        } else {
            // Without side edges, the same numbers give 0/20, 10/10 and 20/0. Each cell loses 20,
            // inner gaps are 30, and the outer sides are flush.
            outRect.left = column * horizontalSpace / spanCount;
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        }
        // Only the first row gets a top offset, and only with the top-bottom edge. Other rows take
        // their gap from the bottom offset of the row above.
        if (position < spanCount) {
            outRect.top = showTopBottomEdge ? verticalSpace : 0;
        }
        outRect.bottom = verticalSpace;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Without the bottom edge, the last spanCount positions lose their bottom gap. Example: 7
        // items, 3 spans and no headers give positions 4, 5 and 6.
        if (!showTopBottomEdge && adapter != null && position >= adapter.getItemCount() - headerCount - spanCount) {
            outRect.bottom = 0;
        }
    }
}
