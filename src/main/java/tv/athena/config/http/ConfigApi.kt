/*
 * Declares the config server's endpoint in two forms that both answer with a ConfigResponse; the
 * path configs/mob is joined to the mapped base URL.
 */
package tv.athena.config.http

import tv.athena.config.manager.data.ConfigResponse
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotation.Body
import tv.athena.http.api.annotation.Get
import tv.athena.http.api.annotation.Header2
import tv.athena.http.api.annotation.Post
import tv.athena.http.api.annotation.QueryMap

/**
 * The config endpoint; its host is the base URL AppConfig.initConfigs maps to "AppConfig_EnvHost_Key".
 */
interface ConfigApi {
    /**
     * Each map entry is sent as one query parameter.
     */
    @Get(baseUrlMapping = "AppConfig_EnvHost_Key", url = "configs/mob")
    fun getConfigs(@QueryMap params: Map<String, String>): IRequest<ConfigResponse>

    /**
     * Same path by POST: the caller supplies the Content-Type header and the JSON text as the
     * body.
     */
    @Post(baseUrlMapping = "AppConfig_EnvHost_Key", url = "configs/mob")
    fun getConfigsByJson(
        @Header2("Content-Type") contentType: String,
        @Body paramsJson: String
    ): IRequest<ConfigResponse>
}
