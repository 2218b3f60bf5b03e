/*
 * Marks a parameter whose toString() is appended under the given key.
 */
package tv.athena.http.api.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Query(val key: String)
