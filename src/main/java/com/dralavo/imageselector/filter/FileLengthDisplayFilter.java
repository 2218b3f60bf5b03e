package com.dralavo.imageselector.filter;

import com.dralavo.imageselector.loader.LocalResource;

public final class FileLengthDisplayFilter extends DisplayFilter {
    private long sizeThreshold;
    private int mode;

    @Override
    public boolean matches(LocalResource resource) {
        // mode 1 keeps sizes up to the threshold, any other mode those above it
        if (mode == 1) {
            return resource.size <= sizeThreshold;
        }
        // A size equal to the threshold is kept only in mode 1.
        return resource.size > sizeThreshold;
    }
}
