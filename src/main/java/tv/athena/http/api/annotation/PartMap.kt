/*
 * Marks a Map<String, String> parameter whose entries become form params.
 */
package tv.athena.http.api.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class PartMap
