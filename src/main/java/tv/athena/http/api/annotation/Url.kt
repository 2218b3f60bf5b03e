package tv.athena.http.api.annotation

/**
 * Specified the url of the request
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Url
