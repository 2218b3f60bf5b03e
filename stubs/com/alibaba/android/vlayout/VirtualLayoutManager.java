// Stand-in for vlayout 1.2.x (not served by the registry): lays the DelegateAdapter's rows out as one vertical list;
// each section's LayoutHelper shapes its own rows.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class VirtualLayoutManager extends LinearLayoutManager {
    public VirtualLayoutManager(Context context) {
        super(context);
    }
}
