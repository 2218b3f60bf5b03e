package com.yy.mobile.multivlayout;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;

/**
 * A section of a MultiDelegateAdapter that shows one data item.
 */
public abstract class MultiAdapter<T, VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {
    private T data;
    private Context context;

    void bind(Context context, T data) {
        this.context = context;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    /** The view type of this section's row. */
    public int setItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return setItemViewType(position);
    }
}
