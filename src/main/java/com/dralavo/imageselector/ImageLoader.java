package com.dralavo.imageselector;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Draws the thumbnail of a local picture or video in the picker.
 */
public interface ImageLoader {

    void load(Context context, String path, SimpleDraweeView imageView);
}
