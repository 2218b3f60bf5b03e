package tv.athena.http.api

/**
 * getResult may return null, so callers must check it before use.
 */
interface IResponse<T> {

    /**
     * HttpResponse Status Code
     */
    fun getStatusCode(): Int

    /**
     * Single query Header
     *
     * @param key Header key
     */
    fun getHeader(key: String): String?
    fun getResult(): T?
}
