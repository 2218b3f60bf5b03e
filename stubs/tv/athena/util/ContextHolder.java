/*
 * get stores the context and returns a Builder whose setters each overwrite one static field, so
 * the latest call wins.
 */
package tv.athena.util;

import android.content.Context;

/**
 * Stand-in for the maker's application-context holder, filled by BaseApplication.
 */
public final class ContextHolder {

    public static Context appContext;
    public static String packageNameValue;
    public static String processNameValue;
    public static boolean debugValue;
    public static boolean mainProcessValue;

    private ContextHolder() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Builder get(Context context) {
        appContext = context;
        return new Builder();
    }

    public static final class Builder {

        public Builder name(String packageName) {
            packageNameValue = packageName;
            return this;
        }

        public Builder processName(String processName) {
            processNameValue = processName;
            return this;
        }

        public Builder api(boolean debug) {
            debugValue = debug;
            return this;
        }

        public Builder test(boolean mainProcess) {
            mainProcessValue = mainProcess;
            return this;
        }
    }
}
