/*
 * Accepts or rejects a candidate by the end of its path, compared case-insensitively with each
 * listed extension. Mode 1 allows only those endings and other modes forbid them. validate shows a
 * toast naming the extensions when matches fails.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.dralavo.imageselector.ResourceIds.StringIds;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.Arrays;
import java.util.List;

public final class FileTypeSelectableFilter extends SelectableFilter {
    private int mode;
    private String[] extensions;

    @Override
    public boolean matches(LocalResource resource) {
        // mode 1 accepts only the listed extensions, any other mode rejects them
        if (mode == 1) {
            // A null path matches no extension, so it is rejected in mode 1 and accepted in any
            // other mode.
            for (String ext : extensions) {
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

    @Override
    public boolean validate(Context context, List<LocalResource> selectedResources, LocalResource toBeSelected) {
        if (matches(toBeSelected)) {
            return true;
        }

        // Arrays.toString prints the list, so extensions jpg and png appear as [jpg, png] after
        // the message.
        if (mode == 1) {
            //不支持文件类型
            Toast.makeText(context, context.getString(StringIds.rs_select_support) + Arrays.toString(extensions), Toast.LENGTH_SHORT).show();
        } else {
            //不支持文件类型
            Toast.makeText(context, context.getString(StringIds.rs_select_no_support) + Arrays.toString(extensions), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
