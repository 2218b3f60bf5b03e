/*
 * Lets a component report whether it handled a back press; BaseFragment's default returns false.
 */
package mt.share.listener;

public interface OnBackPressHandler {
    boolean onBackPressed();
}
