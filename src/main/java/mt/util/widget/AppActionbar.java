/*
 * Builds a title bar in code, as a frame with three children. The left icon stays hidden until
 * setLeftIcon gives it an image and a click handler. The right slot is filled by setRight1Text
 * with one white text, or filled directly by callers through getRight1Layout. A one-pixel light
 * gray line along the bottom is turned on and off by showBottomLine.
 */
package mt.util.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import mt.util.DensityUtils;

/**
 * A title bar: a left icon, a right text slot and a bottom line.
 */
public class AppActionbar extends FrameLayout {
    private final ImageView mLeftIcon;
    private final LinearLayout mRight1Layout;
    private final View mBottomLine;

    public AppActionbar(Context context) {
        this(context, null);
    }

    public AppActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 12 dp in pixels. It pads the icon on all sides and the right slot on both ends,
        // so each tap area reaches past its content.
        int pad = DensityUtils.dip2px(12);
        mLeftIcon = new ImageView(context);
        mLeftIcon.setPadding(pad, pad, pad, pad);
        mLeftIcon.setVisibility(GONE);
        addView(mLeftIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mRight1Layout = new LinearLayout(context);
        mRight1Layout.setGravity(Gravity.CENTER_VERTICAL);
        mRight1Layout.setPadding(pad, 0, pad, 0);
        addView(mRight1Layout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(Color.LTGRAY);
        // The height of 1 is in pixels, not dp.
        addView(mBottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setLeftIcon(@DrawableRes int resId, OnClickListener listener) {
        mLeftIcon.setImageResource(resId);
        mLeftIcon.setOnClickListener(listener);
        mLeftIcon.setVisibility(VISIBLE);
    }

    public void setRight1Text(String text, OnClickListener listener) {
        // The slot is cleared first, so a repeated call replaces the text instead of stacking
        // views. The click listener sits on the whole slot, not on the text.
        mRight1Layout.removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        mRight1Layout.addView(textView);
        mRight1Layout.setOnClickListener(listener);
    }

    public LinearLayout getRight1Layout() {
        return mRight1Layout;
    }

    public void showBottomLine(boolean show) {
        mBottomLine.setVisibility(show ? VISIBLE : GONE);
    }
}
