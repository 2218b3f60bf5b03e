/*
 * Turns an HTTP service method's annotations and argument values into settings on a
 * RequestBuilder. parseMethod reads a Get, Post, Put or Delete annotation to pick the verb, looks
 * up a base URL by the annotation's mapping key, optionally upgrades it to https and appends the
 * path. applyParameters walks each argument's annotations and routes its value to headers, params,
 * multipart parts, the base URL or the body. A declared parameter type that fails a check raises
 * IllegalArgumentException.
 */
package tv.athena.http.parser

import android.util.Log

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import tv.athena.http.RequestBuilder
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.annotation.Body
import tv.athena.http.api.annotation.Defaults
import tv.athena.http.api.annotation.Delete
import tv.athena.http.api.annotation.Field2
import tv.athena.http.api.annotation.FieldMap
import tv.athena.http.api.annotation.Get
import tv.athena.http.api.annotation.Header2
import tv.athena.http.api.annotation.HeaderMap
import tv.athena.http.api.annotation.MultipartForm
import tv.athena.http.api.annotation.MultipartMixed
import tv.athena.http.api.annotation.Part
import tv.athena.http.api.annotation.PartMap
import tv.athena.http.api.annotation.Post
import tv.athena.http.api.annotation.Put
import tv.athena.http.api.annotation.Query
import tv.athena.http.api.annotation.QueryMap
import tv.athena.http.api.annotation.QueryMapNoKey
import tv.athena.http.api.annotation.QueryName
import tv.athena.http.api.annotation.Url
import tv.athena.util.TypeUtils

/**
 * Keeps no per-request state; every method writes only into the RequestBuilder it is given.
 */
internal object ServiceMethodParser {
    /**
     * The colon is part of each prefix, so "http:" is not a prefix of an https URL; the string is
     * also used as a regex in toHttpsScheme.
     */
    private var httpScheme = "http:"
    private var httpsScheme = "https:"

    /**
     * Switches the url to https when requested; an url that is already https stays as it is.
     * @param url
     * @param https
     */
    private fun toHttpsScheme(url: String, https: Boolean): String {
        // An existing https prefix wins even when https is false, so an https URL is never
        // downgraded.
        if (url.startsWith(httpsScheme)) {
            //优先判断用户的优先级
            return url
        }
        return if (https) url.replaceFirst(httpScheme.toRegex(), httpsScheme) else url
    }

    /**
     * Appends a parameter marker to the message; the callers here pass no format args.
     */
    private fun newParameterError(message: String, vararg args: Any?): RuntimeException {
        return formatError(
            message + " (parameter #)", *args
        )
    }

    @Suppress("IMPLICIT_CAST_TO_ANY", "IMPLICIT_CAST_TO_ANY")
    fun <T> parseMethod(
        request: RequestBuilder<T>,
        annotation: Annotation,
        methodEnvironmentMap: Map<String, String>?,
        https: Boolean
    ) {
        // Determine the type of the request
        var method: String
        val baseUrlMapping: String
        val mUrl: String
        when (annotation) {
            is Get -> {
                method = "GET"
                baseUrlMapping = (annotation as Get).baseUrlMapping
                mUrl = (annotation as Get).url // Get url
            }

            is Post -> {
                method = "POST"
                baseUrlMapping = (annotation as Post).baseUrlMapping
                mUrl = (annotation as Post).url // Post url
            }

            is Put -> {
                method = "PUT"
                baseUrlMapping = (annotation as Put).baseUrlMapping
                mUrl = (annotation as Put).url // Put url
            }

            is Delete -> {
                method = "DELETE"
                baseUrlMapping = (annotation as Delete).baseUrlMapping
                mUrl = (annotation as Delete).url // Delete url
            }

            else -> {
                // Any other annotation falls back to GET with an empty path instead of throwing.
                mUrl = Defaults.EMPTY_STR
                baseUrlMapping = Defaults.EMPTY_STR
                method = "GET"
            }
        }
        // A null map or a key missing from it leaves baseUrl empty, so the URL is then just the
        // path.
        var baseUrl: String? = ""
        if (methodEnvironmentMap != null) {
            baseUrl = methodEnvironmentMap[baseUrlMapping]
        }
        if (baseUrl == null) {
            baseUrl = ""
        }
        // Set http/https
        val finalUrl: String = toHttpsScheme(baseUrl, https)
        // Plain concatenation adds no separator, so the base and the path must supply the slash
        // between them.
        request.method(method).url(finalUrl + mUrl)
    }

    /**
     * Applies one parameter annotation to its value. Branches with a type check test the declared
     * type, not the runtime value; the others use value.toString().
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun <T> applyParameter(
        request: RequestBuilder<T>,
        annotation: Annotation,
        type: Type,
        value: Any?
    ) {
        val rawParameterType = TypeUtils.getRawType(type)
        when (annotation) {
            is Url -> {
                if (rawParameterType != String::class.java) {
                    throw newParameterError("@Url  must be of type String: $rawParameterType")
                }
                // A String-declared parameter replaces the builder's base URL.
                request.setBaseUrl(value.toString())
            }

            is Header2 -> {
                if (rawParameterType != String::class.java) {
                    throw newParameterError("@Header  must be of type String: $rawParameterType")
                }
                val headerName = (annotation as Header2).key
                // The value is cast straight to String, relying on the declared-type check above.
                request.addHeader(headerName, value as String)
            }

            is HeaderMap -> {
                // Checks for Map<String, String> before the unchecked cast, so a wrongly typed
                // declaration fails here.
                checkMapType(rawParameterType, type)
                @Suppress("UNCHECKED_CAST") request.addHeaders(value as Map<String, String>)
            }

            is Field2 -> {
                // No type check: any value is added as a form param through toString().
                request.addParam((annotation as Field2).key, value.toString())
            }

            is FieldMap -> {
                checkMapType(rawParameterType, type)
                @Suppress("UNCHECKED_CAST") request.addParams(value as Map<String, String>)
            }

            is Query -> {
                // Query and QueryName both append one keyed param, built from the value's
                // toString().
                request.appendParam((annotation as Query).key, value.toString())
            }

            is QueryMap -> {
                checkMapType(rawParameterType, type)
                @Suppress("UNCHECKED_CAST") request.appendParams(value as Map<String, String>)
            }

            is MultipartForm -> {
                // The multipart type is set before the value is checked, so it stays on the
                // builder even when a non-IMultipartBody value, null included, throws.
                request.multiPartType((annotation as MultipartForm).multipartType)
                if (value is IMultipartBody) {
                    request.addMultipart(value)
                } else {
                    throw newParameterError("@Part  must be of type MultipartBody: $rawParameterType")
                }
            }

            is MultipartMixed -> {
                request.multiPartType((annotation as MultipartMixed).multipartType)
                // if list
                if (List::class.java.isAssignableFrom(rawParameterType)) {
                    val iterableType = TypeUtils.getSupertype(type, rawParameterType, List::class.java)
                    val parameterizedType = iterableType as? ParameterizedType
                    if (parameterizedType != null) {
                        // Get List元素类型，必须要用具体类型声明
                        // For example, List<IMultipartBody>,add the generic type.
                        val elementType = TypeUtils.getParameterUpperBound(0, parameterizedType)
                        // Only the declared element type is checked; the list items are cast
                        // without inspecting each one.
                        if (IMultipartBody::class.java.isAssignableFrom(TypeUtils.getRawType(elementType))) {
                            @Suppress("UNCHECKED_CAST")
                            val list: List<IMultipartBody> = value as List<IMultipartBody>
                            request.addMultiparts(list)
                        } else {
                            throw newParameterError("PartList   must be of type IMultipageBody -> Type $elementType")
                        }
                    } else {
                        throw newParameterError("List must include generic types (e.g., List<IMultipartBody>)")
                    }
                } else {
                    throw newParameterError("List parameter type must be List")
                }
            }

            is Part -> {
                request.addParam((annotation as Part).key, value.toString())
            }

            is PartMap -> {
                // PartMap and FieldMap both end in addParams after the same map check.
                checkMapType(rawParameterType, type)
                @Suppress("UNCHECKED_CAST") request.addParams(value as Map<String, String>)
            }

            is QueryName -> {
                request.appendParam((annotation as QueryName).key, value.toString())
            }

            is QueryMapNoKey -> {
                checkMapType(rawParameterType, type)
                @Suppress("UNCHECKED_CAST") request.appendParams(value as Map<String, String>)
            }

            is Body -> { // POST body
                // A null body argument is skipped, leaving the builder's body as it was.
                if (value != null) {
                    request.body(value)
                }
            }

            else -> {
                // Unknown annotations are only logged, so they do not stop the request from being
                // built.
                Log.e("HttpService:", "else ----------------------->annotation:${annotation.javaClass.name}")
            }
        }
    }

    /**
     * Throws unless the declared type is a Map whose key and value type arguments both equal
     * String. Example: Map<String, Int> fails the key and value check, and a raw Map fails for
     * lacking generics.
     */
    private fun checkMapType(rawParameterType: Class<*>, type: Type) {
        // if map
        if (Map::class.java.isAssignableFrom(rawParameterType)) {
            val mapType = TypeUtils.getSupertype(type, rawParameterType, Map::class.java)
            val parameterizedType = mapType as? ParameterizedType
            if (parameterizedType != null) {
                // Map key必须为String
                val keyType = TypeUtils.getParameterUpperBound(0, parameterizedType)
                val valueType = TypeUtils.getParameterUpperBound(1, parameterizedType)
                if (String::class.java != keyType || String::class.java != valueType) {
                    throw newParameterError("Map keys or values must be of type String -> keyType:$keyType ,valueType $valueType")
                }
            } else {
                throw newParameterError("Map must include generic types (e.g., Map<String, String>)")
            }
        } else {
            throw newParameterError("Map parameter type must be Map")
        }
    }

    /**
     * Gives an IllegalArgumentException with no cause, whose message is String.format(format,
     * args).
     */
    private fun formatError(format: String, vararg args: Any?): RuntimeException {
        return buildException(null, format, *args)
    }

    private fun buildException(
        cause: Throwable?,
        format: String,
        vararg args: Any?
    ): RuntimeException {
        return IllegalArgumentException(String.format(format, *args), cause)
    }

    /**
     * Applies every annotation on one parameter to the same value, in array order; an exception
     * from one annotation stops the rest.
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    fun <T> applyParameters(
        request: RequestBuilder<T>,
        annList: Array<Annotation>,
        type: Type,
        value: Any?
    ) {
        for (annotation in annList) {
            applyParameter(request, annotation, type, value)
        }
    }
}
