/*
 * Defines a single log call taking a tag and a nullable message.
 */
package com.yy.mobile.multivlayout.log

interface Logger {
    fun log(TAG: String, msg: String?)
}
