package mt.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The backdrop behind the result player: as wide as its parent, as high as the video's ratio asks.
 */
public class TranslucentRoundView extends View {
    private float mSrcRatio;

    public TranslucentRoundView(Context context) {
        super(context);
    }

    public TranslucentRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The video's width over its height. */
    public void setSrcRatio(float ratio) {
        mSrcRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSrcRatio > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / mSrcRatio));
        }
    }
}
