package mt.util.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * grid布局recycview分割线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Inner gaps are split into two halves, one on each neighbour. Outer gaps are full size only
     * when the edge flags are set. Header positions are skipped.
     */
    private int horizontalSpace;
    private int verticalSpace;
    private int headerCount;
    private boolean showLeftRightEdge = false;
    private boolean showTopBottomEdge = false;

    public GridItemDecoration(int space) {
        this(space, space, 0);
    }

    public GridItemDecoration(int space, int headerCount) {
        this(space, space, headerCount);
    }

    public GridItemDecoration(int verticalSpace, int horizontalSpace, int headerCount) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);

        // Header positions keep whatever outRect already holds. Later positions are shifted down
        // so the first non-header item lands in column 0.
        if (itemPosition < headerCount) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Layout managers other than the two grid kinds leave spanCount at -1 and get no offsets.
        if (spanCount < 0) {
            return;
        }
        itemPosition -= headerCount;

        // With spanCount 3 and headerCount 1, position 5 becomes 4, which is column 1, row 1.
        int column = itemPosition % spanCount;      //所在列,从0开始
        int lastColumn = spanCount - 1;

        int row = itemPosition / spanCount;         //所在的行
        int lastRow = (state.getItemCount() - 1) / spanCount;    //总行数-1

        // Row 0 is checked first, so a single-row grid only takes this branch. With space 9, each
        // half is 4, so neighbours end up 8 apart.
        if (row == 0) {
            outRect.top = showTopBottomEdge ? horizontalSpace : 0;
            outRect.bottom = horizontalSpace / 2;
        } else if (row == lastRow) {
            outRect.top = horizontalSpace / 2;
            outRect.bottom = showTopBottomEdge ? horizontalSpace : 0;
        } else {
            outRect.top = horizontalSpace / 2;
            outRect.bottom = horizontalSpace / 2;
        }
        if (column == 0) {
            outRect.left = showLeftRightEdge ? horizontalSpace : 0;
            outRect.right = horizontalSpace / 2;
        } else if (column == lastColumn) {
            outRect.left = horizontalSpace / 2;
            outRect.right = showLeftRightEdge ? horizontalSpace : 0;
        } else {
            outRect.left = horizontalSpace / 2;
            outRect.right = horizontalSpace / 2;
        }
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setShowLeftRightEdge(boolean show) {
        this.showLeftRightEdge = show;
    }

    public void setShowTopBottomEdge(boolean show) {
        this.showTopBottomEdge = show;
    }
}
