/*
 * Relays each scroll offset change of a ScrollView to one listener, passing the view with its new
 * and old offsets.
 */
package mt.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 *
 * 此类使用于为ScrollView提供便利的滚动监听实现
 *
 */
public class ObservableScrollView extends ScrollView{
    // 监听ScrollView滚动的Listener
    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    /**
     * Only one listener is kept; a new call replaces it, and null stops the relay.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Runs after the base class's own handling, and only when a listener is set.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * ScrollView滚动状态监听事件处理
     */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx,
                             int oldy);
    }

}
