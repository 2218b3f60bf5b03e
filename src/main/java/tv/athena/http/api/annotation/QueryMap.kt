package tv.athena.http.api.annotation

/**
 * Specified Query parameters in the request
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class QueryMap
