/*
 * Immutable value: both counts are set once when built and only read afterwards through the
 * getters.
 */
package mt.util.http;

/**
 * Bytes done out of the total.
 */
public class ProgressInfo {
  private final long progress;
  private final long total;

  public ProgressInfo(long progress, long total) {
    this.progress = progress;
    this.total = total;
  }

  public long getProgress() {
    return progress;
  }

  public long getTotal() {
    return total;
  }
}
