/*
 * Base for ListView-style adapters that keep one replaceable list. Count and item lookup tolerate
 * a null list and positions out of range, and the click hooks do nothing until a subclass
 * overrides them.
 */
package com.telvivo.soulmaster.main.horoscope.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }
    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Any position outside 0..size-1 returns null, and callers must handle that.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<T> items) {
        // Keeps the passed list itself, so later changes to that list show on the next redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    public void onItemChildClick(View view, int index, int childId) {
    }

    public void onViewClick(View view) {
    }

    public interface ItemEventListener {
        void onViewClick(View view);

        void onItemClick(View view, int index);

        void onItemChildClick(View view, int index, int childId);
    }
}
