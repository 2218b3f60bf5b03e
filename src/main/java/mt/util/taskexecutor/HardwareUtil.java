package mt.util.taskexecutor;

/**
 * Facts about the device's hardware.
 */
public class HardwareUtil {
    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
