package tv.athena.http.api.annotation

/**
 * Specified a Map form parameters in the form.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class FieldMap
