/*
 * Fetches configs from the server through ConfigHttpClient and passes the parsed result to
 * onResponse or the failure to onError; nothing is ever written back.
 */
package tv.athena.config.manager.data

import tv.athena.config.http.ConfigHttpClient
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * Asks the config server; a failed call or an empty body is reported as an error.
 */
class CloudDataSource : IDataSource {

    override fun getConfigs(
        request: ConfigRequest,
        onResponse: (response: ConfigResponse) -> Unit,
        onError: ((error: Throwable?) -> Unit)?
    ) {
        // The catch covers exceptions thrown while building or enqueuing the call; failures after
        // that arrive through the callback instead.
        try {
            ConfigHttpClient.fetchConfig(request).enqueue(object : ICallback<ConfigResponse> {
                override fun onFailure(request: IRequest<ConfigResponse>, t: Throwable?) {
                    // The throwable may be null, and with no onError the failure is dropped.
                    onError?.invoke(t)
                }

                override fun onResponse(response: IResponse<ConfigResponse>) {
                    val result = response.getResult()
                    if (result == null) {
                        onError?.invoke(Exception("config response is empty"))
                    } else {
                        onResponse(result)
                    }
                }
            })
        } catch (e: Exception) {
            onError?.invoke(e)
        }
    }

    /**
     * The server is read-only here.
     */
    override fun updateConfigs(response: ConfigResponse) {
    }
}
