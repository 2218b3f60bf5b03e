// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served by the registry): the 2.9-era downloader calls.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface Downloader {
  /** Blocks until the whole stream is stored or cancel() is called (then InterruptedException). */
  void download() throws InterruptedException, IOException;

  void cancel();

  long getDownloadedBytes();

  /** 0..100, or -1 (C.PERCENTAGE_UNSET) while the length is unknown. */
  float getDownloadPercentage();
}
