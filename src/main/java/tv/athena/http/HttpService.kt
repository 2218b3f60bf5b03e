/*
 * Acts as both the HTTP service and its config object. Each instance registers with HttpManager
 * when built, the config calls only store values until apply() calls HttpManager.initOkHttp(), and
 * create() returns a dynamic proxy that parses the called method's annotations and arguments into
 * a request, then hands it to an adapter chosen by the return type.
 */
package tv.athena.http

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.api.annotation.Delete
import tv.athena.http.api.annotation.Get
import tv.athena.http.api.annotation.Post
import tv.athena.http.api.annotation.Put
import tv.athena.http.parser.ServiceMethodParser
import tv.athena.util.TypeUtils

/**
 * The [IHttpService] implementation: holds the client settings HttpManager builds OkHttp from, and
 * turns an annotated interface into requests. The connect timeout is kept in seconds, read and
 * write timeouts in milliseconds, as HttpManager reads them.
 */
class HttpService : IHttpService, IHttpService.IHttpConfig {
    var connectTimeout = 15
    var readTimeout = 15000
    var writeTimeout = 15000
    var dns: IDns? = null
    var retryCount = 0
    var networkCacheEnabled = false
    var cacheMaxAge = 0
    var logEnabled = false
    val requestInterceptors = mutableListOf<IRequestInterceptor>()
    val responseInterceptors = mutableListOf<IResponseInterceptor>()
    private val baseUrlMapping = mutableMapOf<String, String>()
    private val adapterFactory = DefaultRequestAdapterFactory()

    init {
        HttpManager.initHttpService(this)
    }

    override fun config(): IHttpService.IHttpConfig = this

    /**
     * Truncates to whole seconds: 1500 ms gives 1 and 500 ms gives 0.
     */
    override fun connectTimeout(timeout: Long, unit: TimeUnit) = apply { connectTimeout = unit.toSeconds(timeout).toInt() }

    /**
     * Stored in milliseconds, so 20 s becomes 20000; only values up to Int.MAX_VALUE ms fit toInt.
     */
    override fun readTimeout(timeout: Long, unit: TimeUnit) = apply { readTimeout = unit.toMillis(timeout).toInt() }

    override fun writeTimeout(timeout: Long, unit: TimeUnit) = apply { writeTimeout = unit.toMillis(timeout).toInt() }

    override fun dns(dns: IDns) = apply { this.dns = dns }

    /**
     * Example: a base stored without a trailing slash gains one, so base plus configs/mob forms a
     * single path.
     */
    override fun putBaseUrlMapping(key: String, url: String) = apply {
        // The mapped base is joined straight to the annotation's url, so it ends with "/".
        baseUrlMapping[key] = if (url.endsWith("/")) url else "$url/"
    }

    /**
     * The setters above only record values; this is the call that asks HttpManager to build the
     * OkHttp client.
     */
    override fun apply(): IHttpService {
        HttpManager.initOkHttp()
        return this
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(service: Class<T>): T {
        // Nothing is parsed until a method is called, so a missing verb annotation or a wrong
        // return type fails only at that call.
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service), InvocationHandler { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                // Object methods such as toString and equals run on this HttpService, not on a
                // request.
                return@InvocationHandler method.invoke(this, *(args ?: arrayOf()))
            }
            val builder = RequestBuilder<Any>()
            // Only the first of Get, Post, Put or Delete is used if several are present.
            val verb = method.annotations.firstOrNull { it is Get || it is Post || it is Put || it is Delete }
                ?: throw IllegalArgumentException("${method.name} has no request method annotation")
            ServiceMethodParser.parseMethod(builder, verb, baseUrlMapping, false)
            val parameterAnnotations = method.parameterAnnotations
            val parameterTypes = method.genericParameterTypes
            for (i in parameterTypes.indices) {
                // Each parameter is applied by its own annotations, in declaration order.
                ServiceMethodParser.applyParameters(builder, parameterAnnotations[i], parameterTypes[i], args?.get(i))
            }
            val request = builder.build()
            // The result type is the return type's argument, e.g. ConfigResponse for
            // IRequest<ConfigResponse>.
            request.setResponseType(TypeUtils.typeArgument(method.genericReturnType))
            val adapter = adapterFactory.create(method.genericReturnType,
                method.annotations as Array<java.lang.annotation.Annotation>, this)
                ?: throw IllegalArgumentException("${method.name} must return IRequest")
            (adapter as tv.athena.http.api.RequestAdapter<Any, *>).adapt(request)
        }) as T
    }
}
