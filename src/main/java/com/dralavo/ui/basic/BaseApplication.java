/*
 * Application base that passes itself to RuntimeContext.init once the framework's onCreate has
 * run.
 */
package com.dralavo.ui.basic;

import android.app.Application;

import com.dralavo.commonutil.system.RuntimeContext;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        RuntimeContext.init(this);
    }
}
