package mt.network;

/**加载类型
 */
public enum LoadType {
    /**
     * Records what triggered a list load, from first screen to tap refresh.
     */
    FIRST_IN, // 首屏
    PULL_UP,  //上拉
    PULL_DOWN,   //下拉
    JUST_REFRESH,   //刷新
    CLICK_REFRESH   //点击刷新
}
