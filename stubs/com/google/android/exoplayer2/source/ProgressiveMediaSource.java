// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served by the registry): a plain file or URL source.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public final class ProgressiveMediaSource implements MediaSource {
  public final Uri uri;

  public ProgressiveMediaSource(Uri uri) {
    this.uri = uri;
  }
}
