/*
 * Receives the pixel width and height that SizeDeterminer resolved for a view.
 */
package com.dralavo.appbase.util.image;

public interface SizeReadyCallback {

  void onSizeReady(int width, int height);
}
