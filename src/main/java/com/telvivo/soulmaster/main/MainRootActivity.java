/*
 * Supplies 0 as the root layout id to the base root activity.
 */
package com.telvivo.soulmaster.main;

import com.dralavo.appbase.ui.BaseRootActivity;

public class MainRootActivity extends BaseRootActivity {

    @Override
    protected int getRootLayoutId() {
        return 0;
    }
}
