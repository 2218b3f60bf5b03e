/*
 * Detects the soft keyboard showing and hiding by watching a view's global layout passes and
 * comparing the window's visible height with the full display height. It calls back only when that
 * state flips.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.SoftReference;

public final class SoftKeyboardUtil {

	/**
	 * 移除软键盘监听
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void removeListener(View targetView, SoftKeyboardListener listener) {
		if (targetView != null) {
			// Null views are ignored here, while addListener needs a non-null view.
			targetView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	/**
	 * 添加软键盘监听
	 */
	public static void addListener(View targetView, SoftKeyboardListener listener) {
		targetView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	/**
	 * 键盘隐藏显示监听
	 */
	public static abstract class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
		/**
		 * Soft reference, so the listener does not keep the activity alive; once the activity is
		 * gone, layout passes are ignored.
		 */
		private SoftReference<Activity> activityRef;
		private int keyboardHeight   = 0;
		private boolean keyboardShown = false;

		public SoftKeyboardListener(Activity activity) {
			// Despite its name, this holds the display height in pixels, captured once at
			// construction.
			this.keyboardHeight = activity.getResources().getDisplayMetrics().heightPixels;
			activityRef = new SoftReference<>(activity);
		}

		@Override
		public void onGlobalLayout() {
			Activity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

			final int heightDiff = keyboardHeight - (rect.bottom - rect.top);
			boolean isShown = false;
			// The keyboard counts as shown when more than a third of the display is hidden. On a
			// 1920-pixel display, a visible frame of 1200 leaves 720, which is above 640.
			if (heightDiff > (keyboardHeight / 3)) {
				isShown = true;
			}
			if (keyboardShown != isShown) {
				keyboardShown = isShown;
				onKeyboardVisibilityChanged(keyboardShown);
			}
		}

		abstract void onKeyboardVisibilityChanged(boolean shown);
	}
}
