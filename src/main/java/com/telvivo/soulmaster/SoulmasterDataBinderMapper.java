/*
 * Serves as the app's data binding mapper. It lists the library mappers it depends on and turns
 * binding-resource ids into names through a static table. It also resolves layout tags and layout
 * ids, but the tables for those hold no entries, so those lookups yield 0 or null. The two holder
 * classes build their tables when first used, on the first call that reads them.
 */
package com.telvivo.soulmaster;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoulmasterDataBinderMapper extends DataBinderMapper {
    /**
     * This sparse array is created with no entries, so get() returns the default 0 for any layout
     * id.
     */
    private static final SparseIntArray emptySparseArray = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Each call builds new mapper instances in this order, and the same mapper type appears
        // more than once in the list.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new mt.proxy.DataBinderMapperImpl());
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new mt.proxy.DataBinderMapperImpl());
        result.add(new mt.proxy.DataBinderMapperImpl());
        result.add(new mt.share.DataBinderMapperImpl());
        result.add(new mt.webview.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(final int id) {
        // Only ids 0 and 1 are filled in, so any other id gives null from SparseArray.get.
        return BrIdHolder.brIds.get(id);
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent component, final View view,
                                         final int layoutId) {
        // With the empty table, every layout id reads 0, so this method returns null at this
        // point.
        if (emptySparseArray.get(layoutId) <= 0) {
            return null;
        }
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(final String tag) {
        // A null tag maps to 0 without touching the map.
        if (tag == null) {
            return 0;
        }
        // The map is empty, so every tag falls through to 0.
        final Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent component, final View[] views,
                                         final int layoutId) {
        // A null or empty array returns null before the layout lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        if (emptySparseArray.get(layoutId) <= 0) {
            return null;
        }
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }

    private static class BrIdHolder {
        static final SparseArray<String> brIds = new SparseArray<String>(3);

        static {
            brIds.put(0, "_all");
            brIds.put(1, "viewmodel");
        }
    }
}
