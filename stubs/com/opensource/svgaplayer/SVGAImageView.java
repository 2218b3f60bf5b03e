// Stand-in for SVGAPlayer-Android 2.5.x (not served by the registry): a plain ImageView that plays no
// animation: it reads no XML attributes and shows nothing beyond its drawable.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Nothing to play: SVGADrawable draws no frames. */
    public void startAnimation() {
    }

    public void stopAnimation() {
    }
}
