// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served by the registry): a playlist of sources; the
// completion action runs once the list has changed.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
  private final List<MediaSource> sources = new ArrayList<>();

  public synchronized void addMediaSource(int index, MediaSource mediaSource, Runnable onCompletionAction) {
    sources.add(index, mediaSource);
    if (onCompletionAction != null) {
      onCompletionAction.run();
    }
  }

  public synchronized void removeMediaSource(int index, Runnable onCompletionAction) {
    sources.remove(index);
    if (onCompletionAction != null) {
      onCompletionAction.run();
    }
  }
}
