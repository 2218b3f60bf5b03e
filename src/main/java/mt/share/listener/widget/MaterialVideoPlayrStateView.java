/*
 * Image view whose background reflects video state: play() sets the pause selector and pause()
 * sets the play selector, so the drawable offers the opposite action. The constructors pass
 * straight through, so it works from code or XML.
 */
package mt.share.listener.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import mt.share.R;

public class MaterialVideoPlayrStateView extends AppCompatImageView {
    public MaterialVideoPlayrStateView(Context context) {
        super(context);
    }

    public MaterialVideoPlayrStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialVideoPlayrStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void play() {
        setBackgroundResource(R.drawable.video_click_pause_selector);
    }

    public void pause() {
        setBackgroundResource(R.drawable.video_click_play_selector);
    }
}
