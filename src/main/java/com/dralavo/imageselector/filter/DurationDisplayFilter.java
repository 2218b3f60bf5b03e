package com.dralavo.imageselector.filter;

import com.dralavo.imageselector.loader.LocalResource;

public final class DurationDisplayFilter extends DisplayFilter {
    private long threshold;
    private int mode;

    @Override
    public boolean matches(LocalResource resource) {
        // mode 1 keeps durations up to the threshold, any other mode those above it
        if (mode == 1) {
            return resource.duration <= threshold;
        }
        // A duration equal to the threshold is kept only in mode 1.
        return resource.duration > threshold;
    }
}
