/*
 * Abstract BaseActivity subclass that adds nothing of its own.
 */
package com.dralavo.ui.basic;

public abstract class BaseViewPagerActivity extends BaseActivity {
}
