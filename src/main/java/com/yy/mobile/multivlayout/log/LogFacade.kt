package com.yy.mobile.multivlayout.log

/**
 * 将日志调用转发给当前的Logger实现。
 */
object LogFacade : Logger {

    /**
     * Starts as NoOpLogger, so messages are discarded until a logger is set here.
     */
    var delegate: Logger = NoOpLogger()

    override fun log(TAG: String, msg: String?) {
        delegate.log(TAG, msg)
    }
}
