package tv.athena.http.api

import java.lang.annotation.Annotation
import java.lang.reflect.Type

/**
 * R is the request's result type; T is what adapt hands back.
 */
interface RequestAdapter<R : Any, out T> {
    /**
     * 转换
     *
     * @param request 请求
     * @return 返回转换后的结果。
     */
    fun adapt(request: IRequest<R>): T

    abstract class Factory {
        /**
         * 创建适配器。
         *
         * @param returnType  返回类型
         * @param annotations 注解
         * @return 返回适配器。
         */
        abstract fun create(
            returnType: Type,
            annotations: Array<Annotation>,
            service: IHttpService
        ): RequestAdapter<*, *>?
    }
}
