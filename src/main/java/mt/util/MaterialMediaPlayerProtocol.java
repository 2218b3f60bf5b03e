package mt.util;

import android.graphics.Rect;

/**
 * A result preview player that a scrolling page pauses off screen and resumes on screen.
 */
public interface MaterialMediaPlayerProtocol {
    boolean isPlaying();

    void pausePreview();

    void resumePreview();

    void forceResumePreview();

    boolean getVisibleRect(Rect currentVisibleRect);

    boolean isScrollVisibleRect(Rect currentVisibleRect);

    void releaseMediaPlayer();
}
