package mt.scheme;

import mt.util.RuntimeContext;

/**
 * This app's identity for reports: the analytics app id and the package name.
 */
public final class AppConstant {

    public static final AppConstant instance = new AppConstant();

    private AppConstant() {
    }

    public static AppConstant getInstance() {
        return instance;
    }

    /**
     * The app id reports carry; this build uses its package name.
     */
    public String getAppid() {
        return getPackageName();
    }

    public String getPackageName() {
        return RuntimeContext.getPackageName();
    }
}
