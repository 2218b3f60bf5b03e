package com.yy.mobile.multivlayout;

import android.content.Context;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DelegateAdapter that makes one MultiAdapter section per data item, picking the adapter class
 * registered for the item's class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MultiDelegateAdapter extends DelegateAdapter {
    private final Context context;
    private final Map<Class<?>, Class<? extends MultiAdapter>> delegates = new HashMap<>();

    public MultiDelegateAdapter(Context context, VirtualLayoutManager layoutManager) {
        super(layoutManager);
        this.context = context;
    }

    public void register(Class<?> itemClass, Class<? extends MultiAdapter> adapterClass) {
        delegates.put(itemClass, adapterClass);
    }

    public void setData(List<?> items) {
        List<Adapter> adapters = new ArrayList<>();
        for (Object item : items) {
            try {
                MultiAdapter adapter = delegates.get(item.getClass()).newInstance();
                adapter.bind(context, item);
                adapters.add(adapter);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        setAdapters(adapters);
    }
}
