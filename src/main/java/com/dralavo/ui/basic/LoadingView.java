/*
 * Loading indicator; the base screens call prepare once after creating it, then show or hide.
 */
package com.dralavo.ui.basic;

public interface LoadingView {

    void prepare();

    void hide();

    void show();

}
