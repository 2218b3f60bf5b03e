/*
 * Holds one business code's config map and the server's status fields in a serializable bean, with
 * a copy constructor and a configs getter that tolerates null.
 */
package tv.athena.config.manager.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The config server's answer for one business code; also the cache file's content
 * (written with ObjectOutputStream).
 */
public class ConfigResponse implements Serializable {

    /**
     * Fixed so a cache file stays readable after compatible changes to the class; a mismatch makes
     * ObjectInputStream throw InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * String fields start empty rather than null, so a fresh response reads as blank values.
     */
    private String bssCode = "";
    private Map<String, String> configs = new HashMap<>();
    private String extendData = "";
    private String bssMode = "";
    private int code;
    private String message = "";
    private long bssVersion;

    public ConfigResponse() {
    }

    /**
     * A copy with its own configs map, so the copy can be changed without touching the source.
     */
    public ConfigResponse(ConfigResponse other) {
        // Strings are shared because they cannot change; only the map is copied, and a null source
        // map becomes an empty one.
        bssCode = other.bssCode;
        configs = other.configs == null ? new HashMap<String, String>() : new HashMap<>(other.configs);
        extendData = other.extendData;
        bssMode = other.bssMode;
        code = other.code;
        message = other.message;
        bssVersion = other.bssVersion;
    }

    public String getBssCode() {
        return bssCode;
    }

    public void setBssCode(String bssCode) {
        this.bssCode = bssCode;
    }

    /**
     * Never null: an absent map reads as empty.
     */
    public Map<String, String> getConfigs() {
        // Also repairs a null left by setConfigs(null), so callers can put entries into the
        // returned map.
        if (configs == null) {
            configs = new HashMap<>();
        }
        return configs;
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public String getBssMode() {
        return bssMode;
    }

    public void setBssMode(String bssMode) {
        this.bssMode = bssMode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getBssVersion() {
        return bssVersion;
    }

    public void setBssVersion(long bssVersion) {
        this.bssVersion = bssVersion;
    }
}
