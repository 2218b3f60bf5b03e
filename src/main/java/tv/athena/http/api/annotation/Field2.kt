package tv.athena.http.api.annotation

/**
 * Specified a form field parameter in the form.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Field2(val key: String)
