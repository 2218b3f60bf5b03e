/*
 * A three-page vertical pager that stacks its first three children one page apart and lets the
 * user drag them together with a ViewDragHelper. On the first layout, onLayout places them at
 * -pageHeight, 0 and pageHeight, and later layouts keep wherever dragging left them. While
 * dragging, DragCallback moves the other two pages by the same dy. On release it asks the compute
 * method for the released page where that page should settle, and clamps the answer by hasPrePage
 * and hasNextPage. It then reports the outcome to PageListener through dispatchPageScroll or
 * onPageSettled, and starts a settle animation that computeScroll drives frame by frame.
 */
package com.dralavo.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SlidingLayout extends ViewGroup {

    /**
     * 滑动阈值
     */
    private int threshold;
    /**
     * 当前页面1的位置状态：1、2、3
     */
    private int stateFirst;
    /**
     * 当前页面2的位置状态：1、2、3
     */
    private int stateSecond;
    /**
     * 当前页面3的位置状态：1、2、3
     */
    private int stateThird;
    /**
     * 高度就是滑动的一整个幅度
     */
    private int pageHeight;
    /**
     * 拖拽辅助
     */
    private ViewDragHelper dragHelper;
    /**
     * 手势监听，用来监听滑动事件
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * 当前页面1
     */
    private View firstView;
    /**
     * 当前页面2
     */
    private View secondView;
    /**
     * 当前页面3
     */
    private View thirdView;
    /**
     * 页面监听
     */
    private PageListener pageListener;
    /**
     * 是否有后一页面
     */
    private boolean hasNextPage;
    /**
     * 是否有前一页面
     */
    private boolean hasPrePage;
    /**
     * 当页面松开手之后，发生移动的目标页面1（向上移动）
     */
    private View upTarget;
    /**
     * 当页面松开手之后，发生移动的目标页面2（向下移动）
     */
    private View downTarget;

    /**
     * Builds without a Context and does not run init(), so dragHelper and gestureDetector stay
     * null.
     */
    protected SlidingLayout() {
        super(null);
    }

    public SlidingLayout(Context context) {
        super(context);
        init();
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates the drag helper with a callback pointing back at this layout. It also creates a
     * gesture detector whose only job is to report whether a scroll is more vertical than
     * horizontal.
     */
    private void init() {
        DragCallback callback = new DragCallback();
        callback.owner = this;
        dragHelper = ViewDragHelper.create(this, callback);
        gestureDetector = new GestureDetectorCompat(getContext(), new ScrollGestureListener());
    }

    @Override
    public void computeScroll() {
        // While the settle started in onViewReleased is still moving, each frame schedules the
        // next one.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(SlidingLayout.this);
            if (thirdView.getTop() != 0 && secondView.getTop() != 0) {
                int top = firstView.getTop();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;

        // Both the detector and the drag helper are fed every event, so each keeps its own
        // tracking from ACTION_DOWN onward. The layout intercepts only when both return true, and
        // on a move the detector's result is onScroll's vertical-versus-horizontal answer. An
        // exception from the helper is printed and counts as no interception.
        boolean isScrollY = gestureDetector.onTouchEvent(event);
        try {
            intercept = dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intercept && isScrollY) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Pages are taken once by child index 0, 1 and 2 and tagged with that index. With fewer
        // than three children, getChildAt returns null and setTag throws.
        if (firstView == null) {
            firstView = getChildAt(0);
            firstView.setTag(0);
        }
        if (secondView == null) {
            secondView = getChildAt(1);
            secondView.setTag(1);
        }

        if (thirdView == null) {
            thirdView = getChildAt(2);
            thirdView.setTag(2);
        }

        // On the first layout, all three are reset: first one page above, second
        // on screen, third one page below. Example: height 1000 gives tops -1000, 0, 1000.
        if (pageHeight == 0) {
            firstView.layout(0, 0, right, bottom);
            secondView.layout(0, 0, right, bottom);
            thirdView.layout(0, 0, right, bottom);

            pageHeight = firstView.getMeasuredHeight();
            // A drag shorter than a quarter page, released slowly, snaps back.
            threshold = pageHeight / 4;

            firstView.offsetTopAndBottom(-pageHeight);
            thirdView.offsetTopAndBottom(pageHeight);
        } else {
            // After the first layout, each page is laid out at its current bounds, so a layout
            // pass does not undo drag offsets or the page rotation.
            firstView.layout(firstView.getLeft(), firstView.getTop(), firstView.getRight(),
                    firstView.getBottom());
            secondView.layout(secondView.getLeft(), secondView.getTop(), secondView.getRight(),
                    secondView.getBottom());
            thirdView.layout(thirdView.getLeft(), thirdView.getTop(), thirdView.getRight(),
                    thirdView.getBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the same measure specs as this layout, and the layout itself then uses
        // View's default measurement.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Returning true for every event keeps this layout receiving the rest of the gesture;
            // helper exceptions are dropped.
            dragHelper.processTouchEvent(event);
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * When false, onViewReleased resets any settle toward a following page (negative target) to 0.
     */
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * When false, onViewReleased resets a settle toward the previous page (positive target) to 0.
     */
    public void setHasPrePage(boolean hasPrePage) {
        this.hasPrePage = hasPrePage;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Settle target for the page at child index 2, chosen by stateThird. xvel receives the
     * vertical release velocity, where a value below -6000 is a fast upward fling. offset (0 from
     * onViewReleased) is returned when the drag neither passes threshold nor flings. In state 3,
     * when a next page exists and the drag goes up far or fast enough, the first page is laid out
     * one page below the dragged one. The states then rotate to (3, 1, 2) before -pageHeight is
     * returned.
     */
    private int computeUpOffset(View draggedChild, float xvel, int offset) {
        int finalTop;
        if (stateThird == 3) {
            if (xvel > 6000 || draggedChild.getTop() > threshold) {
                finalTop = pageHeight;
            } else if (hasNextPage && (xvel < -6000 || draggedChild.getTop() < -threshold)) {
                firstView.layout(0, draggedChild.getTop(), firstView
                        .getMeasuredWidth(), draggedChild.getTop() + pageHeight);
                firstView.offsetTopAndBottom(pageHeight);

                stateFirst = 3;
                stateSecond = 1;
                stateThird = 2;

                finalTop = -pageHeight;
            } else {
                finalTop = offset;
            }

        } else if (stateThird == 2) {
            if (draggedChild.getTop() > threshold) {
                finalTop = pageHeight;
            } else if (xvel < -6000 || draggedChild.getTop() < -threshold) {
                finalTop = -pageHeight;
            } else {
                finalTop = offset;
            }
        } else if (stateThird == 1) {
            if (xvel < -6000 || draggedChild.getTop() < -threshold) {
                // 让当前布局完全消失
                finalTop = -pageHeight;
            } else {
                if (hasPrePage && draggedChild.getTop() > threshold) {
                    // The second page is placed exactly one page above the dragged one. For
                    // example, a dragged top of 300 with pageHeight 1000 gives -700..300, so it
                    // slides into view as the dragged page settles at pageHeight.
                    secondView.layout(0, -pageHeight + draggedChild.getTop(), secondView
                            .getMeasuredWidth(), draggedChild.getTop());
                    stateFirst = 3;
                    stateSecond = 1;
                    stateThird = 2;
                    finalTop = pageHeight;
                } else {
                    finalTop = offset;
                }
            }
        } else {
            finalTop = offset;
        }

        return finalTop;
    }

    /**
     * Settle target for the page at child index 1, picked by stateSecond. Before any rotation all
     * state fields are 0, so this falls to its last branch. For example, with pageHeight 1000
     * (threshold 250), a release at top -300 with a next page lays the third page out at
     * 700..1700, rotates the states to (1, 2, 3) and returns -1000.
     */
    private int computeDownOffset(View draggedChild, float xvel, int offset) {
        int finalTop;

        if (stateSecond == 2) {
            if (draggedChild.getTop() > threshold) {
                finalTop = pageHeight;
            } else if (xvel < -6000 || draggedChild.getTop() < -threshold) {
                finalTop = -pageHeight;
            } else {
                finalTop = offset;
            }
        } else if (stateSecond == 1) {
            if (xvel < -6000 || draggedChild.getTop() < -threshold) {
                finalTop = -pageHeight;
            } else {
                if (hasPrePage && draggedChild.getTop() > threshold) {
                    firstView.layout(0, -pageHeight + draggedChild.getTop(), firstView
                            .getMeasuredWidth(), draggedChild.getTop());
                    stateFirst = 1;
                    stateSecond = 2;
                    stateThird = 3;
                    finalTop = pageHeight;
                } else {
                    finalTop = offset;
                }
            }
        } else {
            if (draggedChild.getTop() > threshold) {
                finalTop = pageHeight;
            } else {
                if (hasNextPage) {
                    if (xvel < -6000 || draggedChild.getTop() < -threshold) {
                        // 还有下一页，且要进行切换到下一页的要求
                        thirdView.layout(0, pageHeight + draggedChild.getTop(), thirdView
                                .getMeasuredWidth(), pageHeight * 2 + draggedChild.getTop());
                        stateFirst = 1;
                        stateSecond = 2;
                        stateThird = 3;
                        finalTop = -pageHeight;
                    } else {
                        // 还有下一页，但未超出滑动最小采样的距离，不滑
                        finalTop = offset;
                    }
                } else {
                    // 没有下一页了，不滑
                    finalTop = offset;
                }
            }
        }
        return finalTop;
    }

    /**
     * A negative offset means the released page slides up, and the target becomes the other page
     * with the smallest positive top, the one directly below. A positive offset picks the page
     * with the largest negative top, directly above. Opposite signs are detected by a negative
     * product of the two tops. If neither test matches, as with a top of exactly 0, the target
     * fields keep their previous values. An offset of 0 reports nothing.
     */
    private void dispatchPageScroll(View movedView, int offset) {
        if (offset < 0) {
            // 松手后目标页面onPageScrollUp
            if (movedView == firstView) {
                int top2 = thirdView.getTop();
                int top3 = secondView.getTop();
                // Example: the second page at 700 and the third at 1700 give a positive product
                // with both tops positive, and 700 < 1700 picks the second page.
                if (top3 * top2 < 0) {
                    if (top3 > 0) {
                        upTarget = secondView;
                    } else {
                        upTarget = thirdView;
                    }
                } else if (top3 > 0 && top2 > 0) {
                    if (top3 < top2) {
                        upTarget = secondView;
                    } else {
                        upTarget = thirdView;
                    }
                }

            } else if (movedView == secondView) {
                int top3 = thirdView.getTop();
                int top1 = firstView.getTop();
                if (top1 * top3 < 0) {
                    if (top1 > 0) {
                        upTarget = firstView;
                    } else {
                        upTarget = thirdView;
                    }
                } else if (top3 > 0 && top1 > 0) {
                    if (top1 < top3) {
                        upTarget = firstView;
                    } else {
                        upTarget = thirdView;
                    }
                }
            } else {
                int top2 = secondView.getTop();
                int top1 = firstView.getTop();
                if (top1 * top2 < 0) {
                    if (top1 > 0) {
                        upTarget = firstView;
                    } else {
                        upTarget = secondView;
                    }
                } else if (top2 > 0 && top1 > 0) {
                    if (top1 < top2) {
                        upTarget = firstView;
                    } else {
                        upTarget = secondView;
                    }
                }
            }
            if (pageListener != null) {
                pageListener.onPageScrollUp(movedView, upTarget);
            }
        } else if (offset > 0) {
            if (movedView == firstView) {
                int top3 = thirdView.getTop();
                int top2 = secondView.getTop();
                if (top3 * top2 < 0) {
                    if (top3 < 0) {
                        downTarget = thirdView;
                    } else {
                        downTarget = secondView;
                    }
                } else if (top3 < 0 && top2 < 0) {
                    if (top3 > top2) {
                        downTarget = thirdView;
                    } else {
                        downTarget = secondView;
                    }
                }
            } else if (movedView == secondView) {
                int top1 = thirdView.getTop();
                int top3 = firstView.getTop();

                if (top1 * top3 < 0) {
                    if (top1 < 0) {
                        downTarget = thirdView;
                    } else {
                        downTarget = firstView;
                    }
                } else if (top1 < 0 && top3 < 0) {
                    if (top1 > top3) {
                        downTarget = thirdView;
                    } else {
                        downTarget = firstView;
                    }
                }

            } else {
                int top2 = secondView.getTop();
                int top1 = firstView.getTop();

                if (top2 * top1 < 0) {
                    if (top2 < 0) {
                        downTarget = secondView;
                    } else {
                        downTarget = firstView;
                    }
                } else if (top2 < 0 && top1 < 0) {
                    if (top2 > top1) {
                        downTarget = secondView;
                    } else {
                        downTarget = firstView;
                    }
                }
            }

            if (pageListener != null) {
                pageListener.onPageScrollDown(movedView, downTarget);
            }
        }
    }

    /**
     * Settle target for the page at child index 0, picked by stateFirst. A fling below -6000 or a
     * drag above -threshold sends the page up by one page, and a drag below threshold sends it
     * down. In the branches that bring in a neighbour, that page is laid out flush against the
     * dragged one and the states rotate to (2, 3, 1).
     */
    private int computeFirstOffset(View draggedChild, float xvel, int offset) {
        int finalTop;
        if (stateFirst == 1) {
            if (xvel < -6000 || draggedChild.getTop() < -threshold) {
                // 让当前布局完全消失,
                finalTop = -pageHeight;

            } else {
                if (hasPrePage && draggedChild.getTop() > threshold) {
                    thirdView.layout(0, -pageHeight + draggedChild.getTop(),
                            thirdView.getMeasuredWidth(), draggedChild.getTop());
                    stateFirst = 2;
                    stateSecond = 3;
                    stateThird = 1;
                    finalTop = pageHeight;
                } else {
                    finalTop = offset;
                }
            }
        } else if (stateFirst == 2) {
            if (draggedChild.getTop() > threshold) {
                finalTop = pageHeight;
            } else if (xvel < -6000 || draggedChild.getTop() < -threshold) {
                finalTop = -pageHeight;
            } else {
                finalTop = offset;
            }

        } else {
            if (draggedChild.getTop() > threshold) {
                // 让当前的布局完全显示
                finalTop = pageHeight;
            } else {
                if (hasNextPage) {
                    // 还有下一页
                    if (xvel < -6000 || draggedChild.getTop() < -threshold) {
                        // 还有下一页，且要进行切换到下一页的要求
                        secondView.layout(0, pageHeight + draggedChild.getTop(), firstView
                                .getMeasuredWidth(), pageHeight * 2 + draggedChild.getTop());
                        stateFirst = 2;
                        stateSecond = 3;
                        stateThird = 1;
                        finalTop = -pageHeight;
                    } else {
                        // 还有下一页，但未超出滑动最小采样的距离，不滑走
                        finalTop = offset;
                    }
                } else {
                    // 没有下一页了，不滑走
                    finalTop = offset;
                }
            }
        }
        return finalTop;
    }

    /**
     * Callbacks from onViewReleased. The two scroll methods receive the released page and the
     * neighbour chosen by dispatchPageScroll, and onPageSettled receives the released page when it
     * returns to top 0.
     */
    public interface PageListener {

        /**
         * 回传当前滑动的目标页面
         */
        void onPageScrollDown(View src, View target);

        /**
         * Called when the released page settles upward with a negative target top. target is null
         * if no neighbour has been chosen yet.
         */
        void onPageScrollUp(View src, View target);

        /**
         * 回传当前稳定的页面
         */
        void onPageSettled(View target);
    }

    /**
     * 手势监听，用来监听滑动事件
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returns true only for moves with a larger vertical than horizontal distance;
         * onInterceptTouchEvent reads this as isScrollY.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        /**
         * Set right after construction in init(); every callback reaches the pages and their state
         * through it.
         */
        SlidingLayout owner;

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Whichever page moved, the other two follow by the same dy, so all three keep their
            // one-page spacing.
            if (changedView == owner.firstView) {
                owner.secondView.offsetTopAndBottom(dy);
                owner.thirdView.offsetTopAndBottom(dy);
            } else if (changedView == owner.secondView) {
                owner.firstView.offsetTopAndBottom(dy);
                owner.thirdView.offsetTopAndBottom(dy);
            } else {
                owner.firstView.offsetTopAndBottom(dy);
                owner.secondView.offsetTopAndBottom(dy);
            }
            ViewCompat.postInvalidateOnAnimation(owner);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child under the finger can be dragged.
            return true;

        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            // 0 is the fallback passed to the compute methods, meaning the page settles back to
            // top 0.
            int finalTop = 0;
            if (releasedChild == owner.firstView) {
                finalTop = owner.computeFirstOffset(releasedChild, yvel, finalTop);
            } else if (releasedChild == owner.secondView) {
                finalTop = owner.computeDownOffset(releasedChild, yvel, finalTop);
            } else {
                finalTop = owner.computeUpOffset(releasedChild, yvel, finalTop);
            }

            // && binds tighter than ||. So a downward target without a previous page, or an upward
            // one without a next page, becomes 0.
            if (finalTop > 0 && !owner.hasPrePage || finalTop < 0 && !owner.hasNextPage) {
                finalTop = 0;
            }

            owner.dispatchPageScroll(releasedChild, finalTop);
            // Only a settle back to 0 is reported as settled; page changes go through
            // dispatchPageScroll instead.
            if (owner.pageListener != null && finalTop == 0) {
                owner.pageListener.onPageSettled(releasedChild);
            }
            // smoothSlideViewTo returns true while animation is needed, and computeScroll keeps it
            // running.
            if (owner.dragHelper.smoothSlideViewTo(releasedChild, 0, finalTop)) {
                ViewCompat.postInvalidateOnAnimation(owner);
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The new top is the current top plus half the finger movement, and the proposed top
            // is ignored. Because of integer division, dy 7 moves 3 pixels and a dy of 1 or -1
            // moves nothing.
            int y = child.getTop();
            return y + dy / 2;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero vertical range lets the helper treat vertical movement past touch slop as
            // a drag.
            return child.getHeight();
        }
    }


}
