// Stand-in for ImmersionBar 2.3 (com.gyf.barlibrary, not served by the registry): told when the soft keyboard opens
// or closes.
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
