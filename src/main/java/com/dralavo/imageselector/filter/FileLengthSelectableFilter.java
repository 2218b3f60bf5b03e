/*
 * Accepts or rejects a resource by comparing its file size with sizeLimit: mode 1 sets an
 * inclusive maximum, any other mode an exclusive minimum. validate adds a toast when the candidate
 * fails.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.dralavo.imageselector.ResourceIds.StringIds;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.util.FormatUtils;

import java.util.List;

public final class FileLengthSelectableFilter extends SelectableFilter {
    private long sizeLimit;
    private int mode;

    @Override
    public boolean matches(LocalResource resource) {
        // mode 1 accepts sizes up to the limit, any other mode those above it
        if (mode != 1) {
            return resource.size > sizeLimit;
        }

        return resource.size <= sizeLimit;
    }

    @Override
    public boolean validate(Context context, List<LocalResource> selectedResources, LocalResource toBeSelected) {
        if (matches(toBeSelected)) {
            return true;
        }

        // Only modes 1 and 2 show a message; any other mode still returns false but shows nothing.
        // Example: in mode 2 with limit 1024, size 1024 is rejected because the test is strictly
        // greater.
        if (mode == 1) {
            Toast.makeText(context, context.getString(StringIds.rs_select_max_limit) + FormatUtils.formatSize(sizeLimit),
                    Toast.LENGTH_SHORT).show();
        } else if (mode == 2) {
            Toast.makeText(context, context.getString(StringIds.rs_select_min_limit) + FormatUtils.formatSize(sizeLimit), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
