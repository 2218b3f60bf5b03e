package com.dralavo.widget.scroll;

/**
 * 此类为标记可滚动类型View。
 */
public interface Scrollable {

}
