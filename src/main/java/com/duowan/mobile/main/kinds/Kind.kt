package com.duowan.mobile.main.kinds

/**
 * A feature-flag definition.
 */
interface Kind
