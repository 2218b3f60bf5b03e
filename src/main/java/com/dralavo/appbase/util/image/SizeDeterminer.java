/*
 * Works out the width and height in pixels that a View will occupy, for callers that need the size
 * before the view is drawn. getSize answers at once when both sides are usable. Otherwise it
 * queues the callback and registers a single PreDrawListener on the view's ViewTreeObserver. On
 * each pre-draw pass, checkPendingCallbacks measures again. Once both sides are usable, it calls
 * every queued callback, empties the queue and unregisters the listener. A laid-out size wins over
 * the LayoutParams value, and WRAP_CONTENT is taken to mean the full display size.
 */
package com.dralavo.appbase.util.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class SizeDeterminer {

  /**
   * Callbacks still waiting for a size. getSize adds each one at most once, and notifyCallbacks
   * empties the list after answering them.
   */
  private final List<SizeReadyCallback> callbacks = new ArrayList<SizeReadyCallback>();
  private final View view;

  /**
   * Non-null only while a listener is registered, which keeps getSize from adding a second one.
   */
  private PreDrawListener preDrawListener;

  /**
   * Computed on first use and then reused for the object's lifetime.
   */
  private Point displaySize;

  SizeDeterminer(View view) {
    this.view = view;
  }

  /**
   * Returns the cached Point when present. Otherwise it reads the default display, using
   * Display.getSize from API 13 on and the deprecated getWidth and getHeight before that.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  @SuppressWarnings("deprecation")
  private Point getDisplaySize() {
    if (displaySize != null) {
      return displaySize;
    }

    Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      displaySize = new Point();
      display.getSize(displaySize);
    } else {
      displaySize = new Point(display.getWidth(), display.getHeight());
    }

    return displaySize;
  }

  /**
   * Prefers the laid-out height. Before layout it falls back to LayoutParams: an lp.height of 300
   * gives 300, and WRAP_CONTENT gives the display height. MATCH_PARENT (-1) passes through and is
   * later rejected as invalid, and missing LayoutParams give 0.
   */
  private int getTargetHeight() {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (isDimensionValid(view.getHeight())) {
      return view.getHeight();
    } else if (lp != null) {
      return resolveDimension(lp.height, true);
    }
    return 0;
  }

  /**
   * Uses the same rules as getTargetHeight, applied to the width and the display's x size.
   */
  private int getTargetWidth() {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (isDimensionValid(view.getWidth())) {
      return view.getWidth();
    } else if (lp != null) {
      return resolveDimension(lp.width, false);
    }
    return 0;
  }

  private void notifyCallbacks(int width, int height) {
    for (SizeReadyCallback cb : callbacks) {
      cb.onSizeReady(width, height);
    }
    // The list is cleared afterwards so that each queued callback hears the size only once.
    callbacks.clear();
  }

  /**
   * Runs on every pre-draw pass and returns early when nothing is queued. If either side is still
   * invalid, the listener stays registered for the next pass.
   */
  private void checkPendingCallbacks() {
    if (callbacks.isEmpty()) {
      return;
    }

    int currentWidth = getTargetWidth();
    int currentHeight = getTargetHeight();
    if (isDimensionValid(currentWidth) && isDimensionValid(currentHeight)) {
      notifyCallbacks(currentWidth, currentHeight);
      // removeOnPreDrawListener throws on an observer that is no longer alive, hence the isAlive
      // check. Nulling the field lets a later getSize register a fresh listener.
      final ViewTreeObserver observer = view.getViewTreeObserver();
      if (observer.isAlive()) {
        observer.removeOnPreDrawListener(preDrawListener);
      }
      preDrawListener = null;
    }
  }

  /**
   * A callback answered immediately is never queued. A repeated call with a callback that is
   * already queued does not add it twice.
   */
  public void getSize(SizeReadyCallback cb) {
    int currentWidth = getTargetWidth();
    int currentHeight = getTargetHeight();
    if (isDimensionValid(currentWidth) && isDimensionValid(currentHeight)) {
      cb.onSizeReady(currentWidth, currentHeight);
      return;
    }

    if (!callbacks.contains(cb)) {
      callbacks.add(cb);
    }

    if (preDrawListener == null) {
      ViewTreeObserver observer = view.getViewTreeObserver();
      preDrawListener = new PreDrawListener(this);
      observer.addOnPreDrawListener(preDrawListener);
    }
  }

  /**
   * Every other value, including explicit pixel sizes and MATCH_PARENT, is returned unchanged.
   */
  private int resolveDimension(int dimension, boolean isHeight) {
    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; it resolves to the display size
    if (dimension == -2) {
      Point displayDimensions = getDisplaySize();
      return isHeight ? displayDimensions.y : displayDimensions.x;
    }
    return dimension;
  }

  /**
   * A dimension counts only if it is positive or WRAP_CONTENT, so 0 and MATCH_PARENT (-1) keep
   * callbacks waiting.
   */
  private boolean isDimensionValid(int dimen) {
    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT
    return dimen > 0 || dimen == -2;
  }

  /**
   * Holds the determiner through a WeakReference, so the observer's reference to this listener
   * does not keep it alive. Once the determiner has been collected, onPreDraw does nothing.
   */
  private static class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final WeakReference<SizeDeterminer> sizeDeterminerRef;

    public PreDrawListener(SizeDeterminer sizeDeterminer) {
      sizeDeterminerRef = new WeakReference<SizeDeterminer>(sizeDeterminer);
    }

    @Override
    public boolean onPreDraw() {
      if (Log.isLoggable("SizeDeterminer", Log.VERBOSE)) {
        String msg = "OnGlobalLayoutListener called" + " listener=" + this;
      }

      SizeDeterminer sizeDeterminer = sizeDeterminerRef.get();
      if (sizeDeterminer != null) {
        sizeDeterminer.checkPendingCallbacks();
      }
      // Returning true lets the current drawing pass go ahead.
      return true;
    }
  }
}
