package tv.athena.http.api

import java.util.concurrent.TimeUnit

/**
 * Callers set timeouts, DNS and base URL mappings on config(), then call apply() to get the
 * service back.
 */
interface IHttpService {
    interface IHttpConfig {

        /**
         * 设置连接超时时长。
         *
         * @param timeout 时长
         * @param unit    时间单位
         * @return Builder
         */
        fun connectTimeout(timeout: Long, unit: TimeUnit): IHttpConfig

        /**
         * 设置读取超时时长。
         *
         * @param timeout 时长
         * @param unit    时间单位
         * @return Builder
         */
        fun readTimeout(timeout: Long, unit: TimeUnit): IHttpConfig

        /**
         * 设置写入超时时长。
         *
         * @param timeout 时长
         * @param unit    时间单位
         * @return Builder
         */
        fun writeTimeout(timeout: Long, unit: TimeUnit): IHttpConfig
        /**
         * Each setter returns the config so calls can be chained.
         */
        fun dns(dns: IDns): IHttpConfig
        fun apply(): IHttpService
        fun putBaseUrlMapping(key: String, url: String): IHttpConfig
    }

    fun config(): IHttpConfig

    /**
     * Returns an implementation of the given service interface.
     */
    fun <T> create(service: Class<T>): T
}
