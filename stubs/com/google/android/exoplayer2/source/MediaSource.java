// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served by the registry): a source of media.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
