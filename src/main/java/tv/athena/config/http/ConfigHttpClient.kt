/*
 * Builds the config fetch through the registered IHttpService and ConfigApi. It uses a plain
 * parameter call, or a JSON-body call when the request carries extendInfo.
 */
package tv.athena.config.http

import org.json.JSONObject
import tv.athena.config.manager.data.ConfigRequest
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.util.FP

object ConfigHttpClient {
    fun fetchConfig(request: ConfigRequest): IRequest<ConfigResponse> {
        // With extendInfo present, each built parameter is copied into one JSON object and
        // extendInfo is nested as a parsed object, so extendInfo must be valid JSON text or the
        // JSONObject constructor throws.
        return if (!FP.empty(request.extendInfo)) {
            val jsonObject = JSONObject()
            request.buildParams().run {
                for (mutableEntry in this) {
                    jsonObject.put(mutableEntry.key, mutableEntry.value)
                }
            }
            jsonObject.put("extendInfo", JSONObject(request.extendInfo))
            Axis.getService(IHttpService::class.java)!!.create(ConfigApi::class.java).getConfigsByJson(
                contentType = "application/json",
                paramsJson = jsonObject.toString()
            )
        } else {
            Axis.getService(IHttpService::class.java)!!.create(ConfigApi::class.java).getConfigs(request.buildParams())
        }
    }

}
