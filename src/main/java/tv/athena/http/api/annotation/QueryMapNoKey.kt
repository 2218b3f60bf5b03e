/*
 * Marks a Map<String, String> parameter whose entries are all appended.
 */
package tv.athena.http.api.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class QueryMapNoKey
