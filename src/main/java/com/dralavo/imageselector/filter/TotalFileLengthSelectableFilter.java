/*
 * Limits the combined size of the selection. matches accepts every resource. validate adds the
 * candidate's size to the sizes of all selected resources, compares the sum with sizeLimit
 * (inclusive) and shows a toast on failure.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.dralavo.imageselector.ResourceIds.StringIds;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.util.FormatUtils;

import java.util.List;

public final class TotalFileLengthSelectableFilter extends SelectableFilter {
    private long sizeLimit;

    @Override
    public boolean matches(LocalResource resource) {
        return true;
    }

    @Override
    public boolean validate(Context context, List<LocalResource> selectedResources, LocalResource toBeSelected) {
        boolean flag;
        // Example: selected sizes 3 and 4 with a candidate of 2 and a limit of 8 sum to 9, so the
        // candidate is rejected. A null or empty selection checks the candidate alone.
        if (selectedResources != null && selectedResources.size() > 0) {
            long size = toBeSelected.size;
            for (LocalResource resource : selectedResources) {
                size += resource.size;
            }
            flag = size <= sizeLimit;
        } else {
            flag = toBeSelected.size <= sizeLimit;
        }

        if (flag) {
            return true;
        }

        //文件大小总容量已超出限制
        Toast.makeText(context, context.getString(StringIds.rs_select_file_size_limit_tips) + FormatUtils.formatSize(sizeLimit), Toast.LENGTH_SHORT)
                .show();
        return false;
    }
}
