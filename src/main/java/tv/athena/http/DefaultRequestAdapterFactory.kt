/*
 * Supplies a DefaultRequestAdapter for service methods whose raw return type is IRequest or a
 * subtype, passing it the return type's type argument. It returns null for any other return type.
 */
package tv.athena.http

import java.lang.reflect.Type

import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter
import tv.athena.util.TypeUtils

class DefaultRequestAdapterFactory : RequestAdapter.Factory() {
    override fun create(returnType: Type, annotations: Array<java.lang.annotation.Annotation>, service: IHttpService): RequestAdapter<*, IRequest<*>>? {
        val rawType = TypeUtils.rawType(returnType)
        if (!IRequest::class.java.isAssignableFrom(rawType)) return null
        val responseType = TypeUtils.typeArgument(returnType)
        return DefaultRequestAdapter(responseType)
    }
}
