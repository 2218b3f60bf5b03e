// Stand-in for vlayout 1.2.x (not served by the registry): how the rows of one DelegateAdapter section are laid out.
package com.alibaba.android.vlayout;

import android.view.View;

public abstract class LayoutHelper {
    /** Called by DelegateAdapter each time a row of this section is bound. */
    protected abstract void bindItem(View itemView);
}
