package com.duowan.mobile.main.kinds

/**
 * Wraps one Kind.
 */
interface KindWrapper
