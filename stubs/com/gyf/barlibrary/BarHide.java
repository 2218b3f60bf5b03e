// Stand-in for ImmersionBar 2.3 (com.gyf.barlibrary, not served by the registry): which system bars to hide.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_BAR
}
