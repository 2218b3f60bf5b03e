package mt.util;

/**
 * Reads app resources through the application context, so texts follow the app locale.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return RuntimeContext.getApplicationContext().getString(resId);
    }
}
