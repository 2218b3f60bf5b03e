package com.telvivo.soulmaster.main;

import com.dralavo.appbase.ui.BizBaseActivity;

/**
 * Splash template: the same hooks as every screen, with no action bar above the layout.
 */
public abstract class BaseSplashActivity extends BizBaseActivity {

    @Override
    protected int getDefaultFlags() {
        // Bit 4 hides the app action bar.
        return 4;
    }
}
