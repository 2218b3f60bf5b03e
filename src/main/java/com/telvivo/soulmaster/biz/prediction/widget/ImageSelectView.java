/*
 * Shows either an add placeholder icon or a picked image, depending on whether an image path is
 * set. The layout is inflated into this frame at construction. Each later setImagePath call reruns
 * refreshView, which swaps which of the two children is visible and loads the path through Fresco
 * as a Uri. The path is the only state, and getImagePath and hasImage read it back.
 */
package com.telvivo.soulmaster.biz.prediction.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.util.MediaUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.appbase.util.image.FrescoLoader;

public class ImageSelectView extends FrameLayout {

    private ImageView addImageView;
    private SimpleDraweeView imageSdv;

    private String imagePath;

    public ImageSelectView(Context context) {
        this(context, null);
    }

    public ImageSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.image_select_view_layout, this, true);

        this.setBackgroundResource(R.drawable.bg_image_select_view_shape);

        addImageView = findViewById(R.id.image_select_add);
        imageSdv = findViewById(R.id.image_select_sdv);

        // At construction imagePath is still null, so the view starts in the empty state: add icon
        // shown, image view gone.
        refreshView();
    }

    private void refreshView() {
        // Null and "" both count as no image, the same test hasImage uses.
        if (!TextUtils.isEmpty(imagePath)) {
            imageSdv.setVisibility(View.VISIBLE);
            addImageView.setVisibility(View.GONE);
            FrescoLoader.getInstance().load(imageSdv, MediaUtils.toUri(imagePath));
        } else {
            imageSdv.setVisibility(View.GONE);
            addImageView.setVisibility(View.VISIBLE);
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public SimpleDraweeView getImageSdv() {
        return imageSdv;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        refreshView();
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(imagePath);
    }
}
