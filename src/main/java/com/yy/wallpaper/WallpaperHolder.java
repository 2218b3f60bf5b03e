/*
 * Declares a final class with no members; it holds no state and cannot be subclassed.
 */
package com.yy.wallpaper;

public final class WallpaperHolder {
}
