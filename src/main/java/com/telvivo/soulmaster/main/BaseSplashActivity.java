package com.telvivo.soulmaster.main;

import com.dralavo.appbase.ui.BizBaseActivity;

/**
 * Splash template: the same hooks as every screen.
 */
public abstract class BaseSplashActivity extends BizBaseActivity {
}
