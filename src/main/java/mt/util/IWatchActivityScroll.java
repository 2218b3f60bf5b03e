package mt.util;

/**
 * A fragment told of its activity's total scroll offset.
 */
public interface IWatchActivityScroll {
    void onScroll(int scrollY);
}
