/*
 * Guesses a Samsung device by matching "SM" or "Galaxy" in the build model.
 */
package app.device;

import android.os.Build;

public class DeviceUtil {
    public static boolean isSamsung(){
        return  (model.contains("SM") || model.contains("Galaxy"));
    }
    private static String model = Build.MODEL;
}
