package com.dralavo.appbase.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Screen template: the layout from getLayoutId, then initView, initListener, initData and
 * onPostInitView. An intent that readLaunchExtras or checkIntentData rejects finishes the screen.
 */
public abstract class BizBaseActivity extends BaseRootActivity {

    protected abstract int getLayoutId();

    @Override
    protected int getRootLayoutId() {
        return getLayoutId();
    }

    @Override
    protected int getDefaultFlags() {
        // Bit 4 hides the base's action bar: every screen's layout carries its own title bar.
        return 4;
    }

    @Override
    protected boolean shouldInit() {
        return readLaunchExtras() && checkIntentData();
    }

    protected boolean readLaunchExtras() {
        return true;
    }

    protected boolean checkIntentData() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            onPostInitView(savedInstanceState);
        }
    }

    protected void onPostInitView(Bundle savedInstanceState) {
    }
}
