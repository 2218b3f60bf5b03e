package tv.athena.http.api.annotation

/**
 * Specified Query string parameter in the request.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class QueryName(val key: String)
