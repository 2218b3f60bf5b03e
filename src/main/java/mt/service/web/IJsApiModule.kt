package mt.service.web

/**
 * JS桥接访问分组
 */
interface IJsApiModule {
    /**
     * 组名
     */
    fun moduleName(): String

    /**
     *  组内 方法调用
     *
     * @param method 方法名
     * @param param 参数
     * @param callback 回调
     * @return 同步返回结果
     */
    operator fun invoke(method: String, param: String, callback: IJSCallback?,webApi: IJsSupportWebApi): String

    /**
     * 释放相关资源
     */
    fun release()

    interface IJsApiMethod {
        /**
         * method名
         * @return Method
         */
        fun methodName():String

        // The callback is nullable, so an asynchronous reply must be skipped when it is null. The
        // returned string is the synchronous result.
        operator fun invoke(param: String, callback: IJSCallback?,webApi: IJsSupportWebApi): String
    }

    /**
     * JS回调方和IJSApiInvokeListener后 返回给JS侧的回调接口
     */
    interface IJSCallback {
        /**
         *  webview callback function
         *
         * @param param json格式字符串
         */
        fun invokeCallback(param: String)
    }
}
