package mt.network.util;

/**
 * Says what started a load: first entry, load more, pull-down refresh or plain refresh.
 */
public enum LoadType {
  /**
   * 第一次进入
   */
  FIRST_IN,
  /**
   * 上拉，加载更多
   */
  PULL_UP,
  /**
   * 下拉刷新
   */
  PULL_DOWN,
  /**
   * 直接刷新数据，无其他调用方法
   */
  JUST_REFRESH;
}
