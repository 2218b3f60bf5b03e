/*
 * Implements the logger by ignoring every tag and message it receives.
 */
package com.yy.mobile.multivlayout.log

class NoOpLogger : Logger {
    override fun log(TAG: String, msg: String?) {
    }
}
