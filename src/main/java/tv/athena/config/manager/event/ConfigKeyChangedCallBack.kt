/*
 * Defines a callback invoked with a string when a watched config key changes.
 */
package tv.athena.config.manager.event

interface ConfigKeyChangedCallBack {
    /**
     * 配置Key变化通知
     * */
    fun keyChanged(valuse: String)
}
