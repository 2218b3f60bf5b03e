package com.dralavo.imageselector.util;

import com.dralavo.imageselector.ImageLoader;

/**
 * Creates the configured thumbnail loader through its public empty constructor.
 */
public final class ImageLoaderFactory {

    private ImageLoaderFactory() {
    }

    /**
     * Null when the class is missing or can't be instantiated.
     */
    public static ImageLoader instantiate(Class<? extends ImageLoader> loaderClass) {
        try {
            return loaderClass == null ? null : loaderClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
