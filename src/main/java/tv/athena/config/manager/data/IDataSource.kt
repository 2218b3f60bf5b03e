package tv.athena.config.manager.data

/**
 * A place configs come from (the cache file or the config server).
 */
interface IDataSource {
    fun getConfigs(
        request: ConfigRequest,
        onResponse: (response: ConfigResponse) -> Unit,
        onError: ((error: Throwable?) -> Unit)?
    )

    fun updateConfigs(response: ConfigResponse)
}
