/*
 * Spaces grid items in a RecyclerView that uses a grid or staggered grid layout manager, skipping
 * a given number of leading header items. Each item's column comes from its position after the
 * headers, modulo the span count. Vertical offsets depend on the item's row and on includeEdge.
 * Horizontal offsets split the spacing across the columns and depend on rtl.
 */
package com.dralavo.imageselector.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int verticalSpacing;

	private int horizontalSpacing;

	private int headerCount;

	private boolean includeEdge = false;

	private boolean rtl = false;

	public GridSpacingItemDecoration(int spacing, int headerCount) {
		this(spacing, spacing, headerCount);
	}

	public GridSpacingItemDecoration(int verticalSpacing, int horizontalSpacing, int headerCount) {
		this.verticalSpacing = verticalSpacing;
		this.horizontalSpacing = horizontalSpacing;
		this.headerCount = headerCount;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Header positions get no offsets. getChildAdapterPosition returns NO_POSITION (-1) for a
		// view without an adapter position, and -1 is below any non-negative headerCount, so such
		// views return here too.
		if (position < headerCount) return;

		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

		int spanCount = -1;    // Span Count, 一行放多少个, 例如 4 个 或者 3个
		if (layoutManager instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
		}
		// Other layout managers leave spanCount at -1, and the item gets no offsets.
		if (spanCount < 0) {
			return;
		}

		final int itemPosition = position - headerCount;    // item 的 position, 排除指定个数的 header
		final int column = itemPosition % spanCount;        // item 在第几个 column

		// 垂直方向 offset
		if (includeEdge) {
			if (itemPosition < spanCount) {
				outRect.top = verticalSpacing;
			}
			outRect.bottom = verticalSpacing;
		} else {
			if (itemPosition >= spanCount) {
				outRect.top = verticalSpacing;
			}
		}

		// 水平方向 offset, // item column position * 间隙 / 几等分
		if (rtl) {
			outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
			outRect.right = (column + 1) * horizontalSpacing / spanCount;
		} else {
			// Example with spanCount 3 and spacing 30: column 0 gets left 0 and right 20, column 1
			// gets 10 and 10, column 2 gets 20 and 0. The right of column c and the left of column
			// c+1 both use (c+1)*spacing/spanCount, so each gap still adds up to exactly the
			// spacing after integer rounding.
			outRect.left = column * horizontalSpacing / spanCount;
			outRect.right = horizontalSpacing - ((column + 1) * horizontalSpacing / spanCount);
		}

	}
}
