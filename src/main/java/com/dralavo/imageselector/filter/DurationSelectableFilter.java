/*
 * Accepts or rejects a resource by comparing its duration with durationLimit: mode 1 sets an
 * inclusive maximum, any other mode an exclusive minimum. validate runs matches on the candidate.
 * On failure it shows a short toast with the limit message and the localized limit, then returns
 * false.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.dralavo.imageselector.ResourceIds.StringIds;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.util.FormatUtils;

import java.util.List;

public final class DurationSelectableFilter extends SelectableFilter {
    private long durationLimit;
    private int mode;

    @Override
    public boolean matches(LocalResource resource) {
        // mode 1 accepts durations up to the limit, any other mode those above it
        if (mode != 1) {
            return resource.duration > durationLimit;
        }

        return resource.duration <= durationLimit;
    }

    @Override
    public boolean validate(Context context, List<LocalResource> selectedResources, LocalResource toBeSelected) {
        // The current selection is ignored; only the candidate's own duration counts. Example: in
        // mode 1 with limit 10000, a duration of 15000 is rejected and 10000 is accepted.
        if (matches(toBeSelected)) {
            return true;
        }

        if (mode == 1) {
            Toast.makeText(context, context.getString(StringIds.rs_select_max_limit) + FormatUtils.formatLocalizedDuration(context, durationLimit),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(StringIds.rs_select_min_limit) + FormatUtils.formatLocalizedDuration(context, durationLimit),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
