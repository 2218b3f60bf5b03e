/*
 * Receives a yes or no answer, as MaskObserver delivers it.
 */
package com.telvivo.soulmaster.billing;

/**
 * Describe: 判断某个内购是否购买回掉
 */
public interface BooleanCallback {
    void onResult(boolean isSupport);
}
