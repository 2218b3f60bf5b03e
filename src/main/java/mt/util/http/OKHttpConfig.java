/*
 * Holds one process-wide boolean flag, false until set, that any caller can read or change through
 * static accessors.
 */
package mt.util.http;

public class OKHttpConfig {
    private static boolean mUnsafeClientSwitch=false;

    public static boolean getUnsafeClientSwitch() {
        return mUnsafeClientSwitch;
    }

    public static void setUnsafeClientSwitch(boolean mUnsafeClientSwitch) {
        OKHttpConfig.mUnsafeClientSwitch = mUnsafeClientSwitch;
    }
}
