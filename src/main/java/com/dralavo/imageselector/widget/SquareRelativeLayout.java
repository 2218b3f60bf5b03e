/*
 * Forces the layout to be square by measuring its height exactly at the size given in the width
 * spec.
 */
package com.dralavo.imageselector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SquareRelativeLayout extends RelativeLayout {
	public SquareRelativeLayout(@NonNull Context context) {
		super(context);
	}

	public SquareRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height passed is the width spec's size, not the measured width, so an UNSPECIFIED
		// width spec whose size is 0 yields a height of 0.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
	}
}
