package mt.util;

import android.os.Build;

/**
 * Tells the phone maker's system from the build properties.
 */
public class RomUtils {
    public static boolean isMeizuRom() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        return display.contains("flyme") || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
