/*
 * Runtime marker annotation for functions, carrying no values of its own.
 */
package tv.athena.http.api.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Multipart()
