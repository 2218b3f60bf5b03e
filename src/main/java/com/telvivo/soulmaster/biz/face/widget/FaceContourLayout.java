/*
 * Inflates a fixed layout that holds a label, a FaceContourView and a bottom view into this
 * constraint layout, and exposes each of them through getters. showContour switches on the
 * outline's outside tint and shows the bottom view together.
 */
package com.telvivo.soulmaster.biz.face.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvivo.soulmaster.R;

public class FaceContourLayout extends ConstraintLayout {

    TextView textView;
    FaceContourView contourView;
    View bottomView;

    public FaceContourLayout(Context context) {
        this(context, null);
    }

    public FaceContourLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceContourLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflation attaches the child views to this layout, so the id lookups that follow find
        // them here.
        inflate(context, R.layout.face_contour_layout, this);
        textView = findViewById(R.id.contour_tv);
        bottomView = findViewById(R.id.contour_bottom_view);
        contourView = findViewById(R.id.contour_mask_iv);
    }

    public View getBottomView() {
        return bottomView;
    }

    public FaceContourView getFaceContourView() {
        return contourView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void showContour() {
        // The outline view only stores this flag, so the tint appears at that view's next draw.
        contourView.setShowOutsideRegion(true);
        bottomView.setVisibility(VISIBLE);
    }
}
