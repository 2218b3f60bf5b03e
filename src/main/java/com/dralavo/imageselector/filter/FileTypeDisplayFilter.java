/*
 * Matches a resource by whether its path ends with one of the extensions, ignoring case. Mode 1
 * keeps such paths and other modes keep the rest.
 */
package com.dralavo.imageselector.filter;

import com.dralavo.imageselector.loader.LocalResource;

public final class FileTypeDisplayFilter extends DisplayFilter {
    private int mode;
    private String[] extensions;

    @Override
    public boolean matches(LocalResource resource) {
        // mode 1 keeps only the listed extensions, any other mode drops them
        if (mode == 1) {
            for (String ext : extensions) {
                // This is only a suffix test, so PNG matches shot.png and also shotpng. A null
                // path never matches an extension.
                if (resource.path != null && resource.path.toLowerCase().endsWith(ext.toLowerCase())) {
                    return true;
                }
            }
            return false;
        }

        for (String ext : extensions) {
            if (resource.path != null && resource.path.toLowerCase().endsWith(ext.toLowerCase())) {
                return false;
            }
        }
        return true;
    }
}
