package com.dralavo.commonutil.util;

/**
 * 空类，不带任何实际内容
 */
public class EmptyHolder {
}
