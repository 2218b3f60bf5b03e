/*
 * Holds one process-wide Application in a static field. setApplication must run before
 * getApplication, which throws a RuntimeException while the field is still null.
 */
package app.context;

import android.app.Application;

public class AppContext {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        if (application == null) {
            throw new RuntimeException("NetAppContext must init!");
        }
        return application;
    }
}
