package mt.util.pref;

/**
 * Told when a preference store is given an overly long string value.
 */
public interface IPrefMonitor {
    void onPutOverLengthString(String key, String value, String prefName);
}
