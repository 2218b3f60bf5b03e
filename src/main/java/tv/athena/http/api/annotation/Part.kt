package tv.athena.http.api.annotation

/**
 * Specified a Part parameter in the form.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Part(val key: String)
