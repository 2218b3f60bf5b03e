package tv.athena.http.api.annotation

/**
 * Specified Header parameter in the request.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Header2(val key: String)
