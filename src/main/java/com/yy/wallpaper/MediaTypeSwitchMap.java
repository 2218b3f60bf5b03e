/*
 * Maps each MediaResource.MediaType ordinal to a small int for use in switch statements: Video to
 * 1 and Image to 2, while any other constant stays 0.
 */
package com.yy.wallpaper;

public final class MediaTypeSwitchMap {
    public static final int[] $SwitchMap$com$yy$wallpaper$MediaResource$MediaType = new int[MediaResource.MediaType.values().length];

    static {
        $SwitchMap$com$yy$wallpaper$MediaResource$MediaType[MediaResource.MediaType.Video.ordinal()] = 1;
        $SwitchMap$com$yy$wallpaper$MediaResource$MediaType[MediaResource.MediaType.Image.ordinal()] = 2;
    }
}
