// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served by the registry): the player engine; the app
// only checks that one is set.
package com.google.android.exoplayer2;

public interface ExoPlayer {
}
