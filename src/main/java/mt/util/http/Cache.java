package mt.util.http;

import java.util.Collections;
import java.util.Map;

/**
 * Response cache keyed by the request key.
 */
public interface Cache {
  Entry get(String key);

  void put(String key, Entry entry);

  void initialize();

  void remove(String key);

  void clear();

  /** Drops the oldest entries until the cache is within its shrink target. */
  void shrink();

  /** One cached reply. */
  class Entry {
    public byte[] data;
    public String etag;
    public long serverDate;
    /** Expires (epoch ms) for the whole entry. */
    public long ttl;
    /** Refresh time (epoch ms): after it the entry is delivered and fetched again. */
    public long softTtl;
    public Map<String, String> responseHeaders = Collections.emptyMap();

    public boolean isExpired() {
      return this.ttl < System.currentTimeMillis();
    }

    public boolean refreshNeeded() {
      return this.softTtl < System.currentTimeMillis();
    }
  }
}
