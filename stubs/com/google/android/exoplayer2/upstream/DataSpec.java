// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served by the registry): only the URI form the app uses.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
  public final Uri uri;

  public DataSpec(Uri uri) {
    this.uri = uri;
  }
}
