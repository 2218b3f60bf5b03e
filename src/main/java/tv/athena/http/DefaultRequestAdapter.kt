/*
 * Adapter that returns each IRequest unchanged; DefaultRequestAdapterFactory creates it.
 */
package tv.athena.http

import java.lang.reflect.Type

import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter

internal class DefaultRequestAdapter(type: Type) : RequestAdapter<Any, IRequest<*>> {
    override fun adapt(request: IRequest<Any>): IRequest<*> {
        return request
    }
}
