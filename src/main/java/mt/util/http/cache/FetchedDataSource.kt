/*
 * Marker annotation with no members, kept at runtime so reflection can find it.
 */
package mt.util.http.cache

@Retention(AnnotationRetention.RUNTIME)
annotation class FetchedDataSource
