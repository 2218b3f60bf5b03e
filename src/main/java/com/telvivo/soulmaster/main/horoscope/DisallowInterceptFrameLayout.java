/*
 * A FrameLayout that asks its ancestors not to intercept any touch event it receives, so enclosing
 * containers leave gestures to its children.
 */
package com.telvivo.soulmaster.main.horoscope;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DisallowInterceptFrameLayout extends FrameLayout {
	public DisallowInterceptFrameLayout(@NonNull Context context) {
		super(context);
	}

	public DisallowInterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public DisallowInterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Re-sent on every event because ancestors clear this request when a new gesture begins.
		requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
