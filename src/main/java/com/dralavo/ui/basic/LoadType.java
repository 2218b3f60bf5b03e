package com.dralavo.ui.basic;

/**
 * 加载方式
 */
public enum LoadType {

    /**
     * 首次进入页面
     */
    FIRST_IN,

    /**
     * 上拉刷新
     */
    PULL_UP,

    /**
     * 下拉刷新
     */
    PULL_DOWN,

    /**
     * 重新刷新
     */
    JUST_REFRESH
}
