package com.dralavo.widget.slidetab;

/**
 * Tab clicks of a SlidingTabLayout.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
