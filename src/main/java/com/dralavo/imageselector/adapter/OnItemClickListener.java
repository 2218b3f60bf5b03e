/*
 * Subclasses override onItemClick to receive row clicks; the default does nothing.
 */
package com.dralavo.imageselector.adapter;

import android.view.View;

public class OnItemClickListener {
    public void onItemClick(View view, int position) {

    }
}
