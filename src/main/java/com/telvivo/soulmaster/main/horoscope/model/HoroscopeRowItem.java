/*
 * Wraps a MainListRow as a list entry and picks its view type from the row's items: 0 for no
 * items, 1 for several, and for exactly one item, 0 if it has a rectangle URL and 1 if not.
 */
package com.telvivo.soulmaster.main.horoscope.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dralavo.appbase.wup.ZX.MainListItem;
import com.dralavo.appbase.wup.ZX.MainListRow;

public class HoroscopeRowItem implements MultiItemEntity {
    private MainListRow row;

    public HoroscopeRowItem(@NonNull MainListRow row) {
        this.row = row;
    }

    public MainListRow getRow() {
        return row;
    }

    @Override
    public int getItemType() {
        // A null or empty item list also yields type 0, the same type as a single item that has a
        // rectangle URL.
        if (row.items == null || row.items.size() <= 0) {
            return 0;
        } else if (row.items.size() == 1) {
            MainListItem item = row.items.get(0);
            return TextUtils.isEmpty(item.sRectangleUrl)
                    ? 1
                    : 0;
        } else {
            return 1;
        }
    }
}
