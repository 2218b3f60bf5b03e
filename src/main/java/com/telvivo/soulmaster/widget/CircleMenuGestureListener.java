/*
 * Turns touch gestures into rotation of a CircleMenuView by writing straight to its
 * package-visible fields. A drag turns the dial with the finger. A fling starts the view's
 * Scroller, which computeScroll then turns into rotation. A tap on the item at the indicator
 * position is passed to the click listener.
 */
package com.telvivo.soulmaster.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 *
 * desc: CircleMenu 的手势监听
 */
class CircleMenuGestureListener extends GestureDetector.SimpleOnGestureListener {
    CircleMenuView menuView;

    CircleMenuGestureListener(CircleMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Any touch first stops a running snap animation or fling, so the dial stays under the
        // finger; returning true keeps the detector sending the rest of the gesture.
        menuView.startRotation = menuView.rotation;
        menuView.stopScroll();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent mDownEvent, MotionEvent event, float distanceX, float distanceY) {
        // 水平滑动
        if (menuView.menuItems.size() > 0) {
            menuView.flingDirection = distanceX > 0 ? 1 : 2;
            // distanceX is the previous x minus the current x, so moving the finger right gives a
            // negative value and raises rotation.
            menuView.rotation -= menuView.distanceToAngle(distanceX);
            menuView.postInvalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        String s = "onFling: velocityX=" + velocityX + " |velocityY=" + velocityY;
        // computeScroll turns the change in scroller x since lastScrollX into rotation, so both
        // start at 0 here.
        menuView.lastScrollX = 0;
        menuView.flingDirection = velocityX > 0 ? 1 : 2;
        if (menuView.menuItems.size() > 0) {
            menuView.flinging = true;
            // Only the x axis moves, and the open bounds let the fling run until its velocity
            // decays.
            menuView.scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            menuView.postInvalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        CircleMenuView.MenuItem2 itemToFinger = menuView.getItemAt(event.getX(), event.getY());
        if (itemToFinger != null && menuView.itemClickListener != null) {
            menuView.itemClickListener.onItemClick(itemToFinger);
            return true;
        }
        return false;
    }
}
