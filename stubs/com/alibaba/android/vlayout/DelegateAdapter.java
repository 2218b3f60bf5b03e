// Stand-in for vlayout 1.2.x (not served by the registry): one RecyclerView adapter made of sections, each a
// DelegateAdapter.Adapter with its own LayoutHelper; sub-adapters of one class share view types.
package com.alibaba.android.vlayout;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Adapter> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();
    /** Outer view type = index here of {sub-adapter class, its own view type}. */
    private final List<Object[]> types = new ArrayList<>();
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    // The layout manager is ignored in this stub, so section LayoutHelpers never reach it;
    // vlayout's DelegateAdapter passes them to its VirtualLayoutManager, which lays the sections
    // out.
    public DelegateAdapter(VirtualLayoutManager layoutManager) {
    }

    public void setAdapters(List<Adapter> adapters) {
        clear();
        for (Adapter adapter : adapters) addAdapter(adapter);
    }

    public void addAdapter(Adapter adapter) {
        adapters.add(adapter);
        helpers.add(adapter.onCreateLayoutHelper());
        notifyDataSetChanged();
    }

    public void clear() {
        adapters.clear();
        helpers.clear();
        notifyDataSetChanged();
    }

    /** {section index, position inside that section}. */
    private int[] locate(int position) {
        for (int i = 0, start = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < start + count) return new int[]{i, position - start};
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " beyond " + getItemCount());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) count += adapter.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        Adapter adapter = adapters.get(at[0]);
        Object[] key = {adapter.getClass(), adapter.getItemViewType(at[1])};
        for (int type = 0; type < types.size(); type++) {
            if (Arrays.equals(types.get(type), key)) return type;
        }
        types.add(key);
        return types.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object[] key = types.get(viewType);
        for (Adapter adapter : adapters) {
            if (adapter.getClass() == key[0]) return adapter.onCreateViewHolder(parent, (Integer) key[1]);
        }
        throw new IllegalStateException("no section makes view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        adapters.get(at[0]).onBindViewHolder(holder, at[1]);
        helpers.get(at[0]).bindItem(holder.itemView);
    }
}
