/*
 * Repeatable source-only annotation for classes, discarded at compile time.
 */
package app.annotation

@Repeatable
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class TypeMarker
